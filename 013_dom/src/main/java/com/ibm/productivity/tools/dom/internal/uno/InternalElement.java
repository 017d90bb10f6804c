/*
 * Gives a UNO-backed element the DOM Element methods by routing everything into three by-name
 * hooks, getAttribute, setAttribute and removeAttribute, which subclasses override. Here the
 * getter returns null and the writers do nothing. The node-based and namespace-aware methods
 * translate to those hooks by name and discard the namespace URI, and no Attr objects are kept or
 * returned. Tag-name search and ID marking throw NOT_SUPPORTED_ERR.
 */
package com.ibm.productivity.tools.dom.internal.uno;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

import com.sun.star.uno.XInterface;

/**
 * An element over a UNO object. Attributes are read and written by name through getAttribute and
 * setAttribute of the subclass; attribute nodes and namespaces are not kept here.
 */
public abstract class InternalElement extends InternalNode implements Element
{
    public InternalElement(InternalNode parent, XInterface remote)
    {
        super(parent, remote);
    }

    public String getTagName()
    {
        return getNodeName();
    }

    public String getAttribute(String name)
    {
        return null;
    }

    public void setAttribute(String name, String value) throws DOMException
    {
    }

    public void removeAttribute(String name) throws DOMException
    {
    }

    public Attr getAttributeNode(String name)
    {
        return null;
    }

    public Attr setAttributeNode(Attr newAttr) throws DOMException
    {
        // Passes the name and value to the name-based setter; the null result means no replaced
        // node is ever reported.
        setAttribute(newAttr.getName(), newAttr.getValue());
        return null;
    }

    public Attr removeAttributeNode(Attr oldAttr) throws DOMException
    {
        removeAttribute(oldAttr.getName());
        // Returns the node passed in unchanged; only the name-based attribute is removed.
        return oldAttr;
    }

    public NodeList getElementsByTagName(String name)
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public String getAttributeNS(String namespaceURI, String localName) throws DOMException
    {
        // Drops the namespace URI and passes localName alone to getAttribute as the attribute
        // name.
        return getAttribute(localName);
    }

    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException
    {
        // Stores under the full qualified name, e.g. "fo:color", not under its local part.
        setAttribute(qualifiedName, value);
    }

    public void removeAttributeNS(String namespaceURI, String localName) throws DOMException
    {
        removeAttribute(localName);
    }

    public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException
    {
        return getAttributeNode(localName);
    }

    public Attr setAttributeNodeNS(Attr newAttr) throws DOMException
    {
        return setAttributeNode(newAttr);
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException
    {
        return getElementsByTagName(localName);
    }

    public boolean hasAttribute(String name)
    {
        String value = getAttribute(name);
        // An empty string counts as absent: after setAttribute("x", "") this returns false, just
        // as it does for null.
        return value != null && value.length() > 0;
    }

    public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException
    {
        return hasAttribute(localName);
    }

    public TypeInfo getSchemaTypeInfo()
    {
        return null;
    }

    public void setIdAttribute(String name, boolean isId) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }
}
