/*
 * Implements the document node of the wrapper tree, whose first child is taken as the root element
 * and whose element creation is left to subclasses. Every factory except createElement throws
 * NOT_SUPPORTED_ERR, and createElement itself returns null until it is overridden. The
 * namespace-aware variants drop the namespace URI and forward to the plain methods, so they behave
 * as those do. Document-level settings are not stored: each setter is empty and each getter
 * returns a fixed value.
 */
package com.ibm.productivity.tools.dom.internal.uno;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

import com.sun.star.uno.XInterface;

/**
 * The document node over a UNO document model. Only element creation is done by the subclass;
 * the other node kinds do not exist in a text document's model.
 */
public abstract class InternalDocument extends InternalNode implements org.w3c.dom.Document
{
    public InternalDocument(InternalNode parent, XInterface remote)
    {
        super(parent, remote);
    }

    public short getNodeType()
    {
        return DOCUMENT_NODE;
    }

    public org.w3c.dom.Document getOwnerDocument()
    {
        // Null for the document itself, as DOM specifies; the InternalNode.getOwnerDocument that
        // this overrides would otherwise find the document itself.
        return null;
    }

    public DocumentType getDoctype()
    {
        return null;
    }

    public DOMImplementation getImplementation()
    {
        return null;
    }

    public Element getDocumentElement()
    {
        // The first child must be an Element or the cast throws ClassCastException; with no
        // children the result is null.
        return (Element) getFirstChild();
    }

    public Element createElement(String tagName) throws DOMException
    {
        // Subclasses override this to build an element, and createElementNS also lands here.
        return null;
    }

    public DocumentFragment createDocumentFragment()
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public Text createTextNode(String data)
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public Comment createComment(String data)
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public CDATASection createCDATASection(String data) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public Attr createAttribute(String name) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public EntityReference createEntityReference(String name) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public NodeList getElementsByTagName(String tagname)
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public Node importNode(Node importedNode, boolean deep) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException
    {
        // The whole qualified name, prefix included, becomes the tag name, e.g. "text:p" for
        // createElementNS(ns, "text:p").
        return createElement(qualifiedName);
    }

    public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException
    {
        // Forwards to createAttribute, so this also throws NOT_SUPPORTED_ERR unless a subclass
        // overrides createAttribute.
        return createAttribute(qualifiedName);
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName)
    {
        // Searches by local name only, and through getElementsByTagName it throws
        // NOT_SUPPORTED_ERR here.
        return getElementsByTagName(localName);
    }

    public Element getElementById(String elementId)
    {
        return null;
    }

    public String getInputEncoding()
    {
        return null;
    }

    public String getXmlEncoding()
    {
        return null;
    }

    public boolean getXmlStandalone()
    {
        // A fixed result: setXmlStandalone(true) is not remembered, so this still returns false
        // afterwards.
        return false;
    }

    public void setXmlStandalone(boolean xmlStandalone) throws DOMException
    {
    }

    public String getXmlVersion()
    {
        return null;
    }

    public void setXmlVersion(String xmlVersion) throws DOMException
    {
    }

    public boolean getStrictErrorChecking()
    {
        // Reports true whatever was passed to setStrictErrorChecking, which stores nothing.
        return true;
    }

    public void setStrictErrorChecking(boolean strictErrorChecking)
    {
    }

    public String getDocumentURI()
    {
        return null;
    }

    public void setDocumentURI(String documentURI)
    {
    }

    public void normalizeDocument()
    {
    }

    public Node adoptNode(Node source) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public DOMConfiguration getDomConfig()
    {
        return null;
    }

    public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }
}
