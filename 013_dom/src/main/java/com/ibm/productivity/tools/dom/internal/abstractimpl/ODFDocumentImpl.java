/*
 * Supplies the Document half of the ODF DOM on top of ODFNodeImpl, leaving the document element,
 * element creation and text creation to subclasses. It fixes the node name and type, builds
 * attributes as ODFAttrImpl bound to this document, and answers tag-name queries with an
 * ElementDescendantList that walks the tree from this node on every read. Most other Document
 * operations return null or false, or do nothing, so callers get null rather than an exception for
 * unsupported features such as namespaces, comments or imports.
 */
package com.ibm.productivity.tools.dom.internal.abstractimpl;

import com.ibm.productivity.tools.dom.common.ODFDocument;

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
import org.w3c.dom.UserDataHandler;

public abstract class ODFDocumentImpl extends ODFNodeImpl implements
       ODFDocument
{
	/**
	 * Node factory held for subclasses and read through getODFDOMFactory; it stays null until a
	 * subclass assigns it.
	 */
	protected ODFDOMFactory factory = null;

	public ODFDOMFactory getODFDOMFactory(){
		return factory;
	}
    
    /* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl#getNodeName()
	 */
	public String getNodeName() {
		return "#document";
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl#getNodeType()
	 */
	public short getNodeType() {
		// Reporting DOCUMENT_NODE keeps the document out of ElementDescendantList counts, which
		// count only ELEMENT_NODE, so getElementsByTagName on the document needs no
		// self-exclusion.
		return Node.DOCUMENT_NODE;
	}
    
    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getDoctype()
	 */
	public DocumentType getDoctype()
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getImplementation()
	 */
	public DOMImplementation getImplementation()
    {
        // No DOMImplementation is handed out; the result is null.
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getDocumentElement()
	 */
	abstract public Element getDocumentElement();

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#createElement(java.lang.String)
	 */
	abstract public Element createElement( String tagName ) 
    	   throws DOMException;

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#createDocumentFragment()
	 */
	public DocumentFragment createDocumentFragment()
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#createTextNode(java.lang.String)
	 */
	abstract public Text createTextNode( String data );

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#createComment(java.lang.String)
	 */
	public Comment createComment( String data )
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#createCDATASection(java.lang.String)
	 */
	public CDATASection createCDATASection( String data ) 
           throws DOMException
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#createProcessingInstruction(java.lang.String, java.lang.String)
	 */
	public ProcessingInstruction createProcessingInstruction( String target, String data ) 
           throws DOMException
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#createAttribute(java.lang.String)
	 */
	public Attr createAttribute( String name ) throws DOMException
    {
        // Builds a new ODFAttrImpl from the name and this document, with no name checking at this
        // level; setAttributeNode on an element compares owner documents by reference before
        // accepting an Attr.
        return new ODFAttrImpl( name, this );
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#createEntityReference(java.lang.String)
	 */
	public EntityReference createEntityReference( String name ) 
           throws DOMException
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getElementsByTagName(java.lang.String)
	 */
	public NodeList getElementsByTagName( String tagname )
    {
          // The list is not a snapshot: each item or getLength call walks the tree again from this
          // node's first child in depth-first preorder, matching names case-insensitively and
          // counting only elements. Example: a root a with children b and c gives length 3 for
          // "*", and item(2) is c.
          return new ElementDescendantList( this, tagname );
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#importNode(org.w3c.dom.Node, boolean)
	 */
	public Node importNode( Node importedNode, boolean deep ) throws DOMException
    {
        // Importing is unsupported; the result is null for every node, deep or not.
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#createElementNS(java.lang.String, java.lang.String)
	 */
	public Element createElementNS( String namespaceURI, String qualifiedName ) 
           throws DOMException
    {
        // Namespaced creation yields null; elements come only from the subclass's createElement.
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#createAttributeNS(java.lang.String, java.lang.String)
	 */
	public Attr createAttributeNS( String namespaceURI, String qualifiedName ) throws DOMException
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getElementsByTagNameNS(java.lang.String, java.lang.String)
	 */
	public NodeList getElementsByTagNameNS( String namespaceURI, String localName )
    {
        // Returns null, not an empty NodeList, so callers must null-check before calling
        // getLength.
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getElementById(java.lang.String)
	 */
	public Element getElementById( String elementId )
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getInputEncoding()
	 */
	public String getInputEncoding()
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getXmlEncoding()
	 */
	public String getXmlEncoding()
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getXmlStandalone()
	 */
	public boolean getXmlStandalone()
    {
        return false;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#setXmlStandalone(boolean)
	 */
	public void setXmlStandalone( boolean xmlStandalone ) 
           throws DOMException
    {
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getXmlVersion()
	 */
	public String getXmlVersion()
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#setXmlVersion(java.lang.String)
	 */
	public void setXmlVersion( String xmlVersion ) 
           throws DOMException
    {
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getStrictErrorChecking()
	 */
	public boolean getStrictErrorChecking()
    {
        // Always reports strict checking as on; setStrictErrorChecking below does not change this.
        return true;  
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#setStrictErrorChecking(boolean)
	 */
	public void setStrictErrorChecking( boolean strictErrorChecking )
    {
        
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getDocumentURI()
	 */
	public String getDocumentURI()
    {
        // No document URI is kept, and setDocumentURI discards its argument, so this stays null.
        return null; 
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#setDocumentURI(java.lang.String)
	 */
	public void setDocumentURI(String documentURI)
    {
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#adoptNode(org.w3c.dom.Node)
	 */
	public Node adoptNode( Node source ) throws DOMException
    {
        return null;
    }
    
    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#getDomConfig()
	 */
	public DOMConfiguration getDomConfig()
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#normalizeDocument()
	 */
	public void normalizeDocument()
    {
    }

    /* (non-Javadoc)
	 * @see org.w3c.dom.Document#renameNode(org.w3c.dom.Node, java.lang.String, java.lang.String)
	 */
	public Node renameNode( Node n, 
                            String namespaceURI,
                            String qualifiedName )
           throws DOMException
    {
        return null;
    }

    /* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl#getNodeValue()
	 */
	public String getNodeValue() throws DOMException
    {
        // A document has no node value under DOM, so this is null and setNodeValue below ignores
        // its argument.
        return null;
    }

    /* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl#setNodeValue(java.lang.String)
	 */
	public void setNodeValue( String nodeValue ) throws DOMException
    {
    }

    /* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl#getBaseURI()
	 */
	public String getBaseURI() 
    {
        // Delegates to getDocumentURI, so a subclass that overrides that method changes the base
        // URI as well.
        return getDocumentURI();
    }
    
    /* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl#setUserData(java.lang.String, java.lang.Object, org.w3c.dom.UserDataHandler)
	 */
	public Object setUserData(String key, Object data, UserDataHandler handler) {
		// No user data is stored; the key, data and handler are dropped and null is returned as
		// the previous value.
		return null;
	}

}
