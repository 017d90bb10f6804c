/*
 * Provides the Element behavior shared by ODF DOM elements, each wrapping an InternalElement
 * passed to the constructor. Attribute reads and writes split on isAttached: an attached element
 * goes through the internal element, a detached one through the NamedNodeMap from getAttributes.
 * Only existing attributes are updated on the detached path and in setAttributeNode, which also
 * rejects attributes owned elsewhere. Namespace, schema, ID and style methods return null, false
 * or 0, or do nothing.
 */
package com.ibm.productivity.tools.dom.internal.abstractimpl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFContentElement;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NameList;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * This class extends Node to represent Element in ODF document.
 */
public abstract class ODFElementImpl extends ODFNodeImpl implements
		ODFContentElement {
	/**
	 * Attribute map kept for subclasses; the methods here reach attributes through getAttributes()
	 * rather than this field.
	 */
	protected ODFNamedNodeMapImpl attributes = null;
	/**
	 * Records the failed check before setAttributeNode throws its DOMException.
	 */
	private final static ILogger LOGGER = LoggerAdvisor
			.getLogger(ODFElementImpl.class);

	/**
	 * Constructor
	 */
	public ODFElementImpl(ODFNodeImpl document, InternalElement inode) {
		super(document, inode);
	}

	/**
	 * This function return the node type
	 * 
	 * @see com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl#getNodeType()
	 *      Overriding this base method in order to return a ELEMENT_TYPE into it.
	 */
	public short getNodeType() {
		return Node.ELEMENT_NODE;
	}

	/* (non-Javadoc)
		 * @see org.w3c.dom.Element#getTagName()
		 */
	public String getTagName() {
		// Tag name and node name are the same value, so overriding getNodeName changes both.
		return getNodeName();
	}

	/**
	 * Elements carry no node value under DOM, so this is null and setNodeValue ignores its
	 * argument.
	 */
	public String getNodeValue() throws DOMException {
		return null;
	}

    /* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl#setNodeValue(java.lang.String)
	 */
	public void setNodeValue(String nodeValue) throws DOMException {
	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.Element#getAttribute(java.lang.String)
	 */
	public String getAttribute(String name) {
		
		// Empty string is the result when a detached element has no such attribute, matching the
		// DOM rule for absent attributes.
		String myreturn = "";
		if (isAttached()) {
			// Attached elements bypass the local map; the value comes straight from the internal
			// element.
			myreturn = ((InternalElement) internalNode).getAttribute(name);
		} else {
			Attr theAttr = (Attr) getAttributes().getNamedItem(name);
			if (theAttr != null) {
				myreturn = theAttr.getValue(); 
			}
		}
	
		return myreturn;

	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.Element#setAttribute(java.lang.String,java.lang.String)
	 */
	public void setAttribute(String name, String value) throws DOMException {

		if (isAttached()) {
			// A null value is skipped, leaving the internal attribute unchanged; nothing here
			// removes it.
			if (value != null) {
				((InternalElement) internalNode).setAttribute(name, value);
			}
		} else {
			// As in setAttributeNode, a name with no existing attribute adds nothing.
			Attr theAttr = (Attr) getAttributes().getNamedItem(name);
			if (theAttr != null) {
				theAttr.setValue(value);
			}
		}
	
	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.Element#removeAttribute(java.lang.String)
	 */
	public void removeAttribute(String name) throws DOMException {
	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.Element#getAttributeNode(java.lang.String)
	 */
	public Attr getAttributeNode(String name) {

		Attr theAttr = null;
		// Unlike getAttribute, this always reads the map from getAttributes, attached or not, and
		// a missing map yields null.
		NamedNodeMap theAttributes = getAttributes();
		if (theAttributes == null) {
			return null;
		}
		theAttr = (Attr) theAttributes.getNamedItem(name);
	
		return theAttr;

	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.Element#setAttributeNode(org.w3c.dom.Attr)
	 */
	public Attr setAttributeNode(Attr newAttr) throws DOMException {

		// Only existing attributes are updated with the new value
		NamedNodeMap theAttributes = getAttributes();
		if (theAttributes == null) {
			return null;
		}
		// Lookup comes first: an unknown name returns null before the ownership and document
		// checks, so no exception is raised for it.
		Attr theAttr = (Attr) theAttributes.getNamedItem(newAttr.getName());
		if (theAttr == null) {
			return null;
		}
		// An Attr already belonging to an element is refused with INUSE_ATTRIBUTE_ERR.
		if (newAttr.getOwnerElement() != null) {
			LOGGER.error(LogMessageFormatter.format(
					"ILLEGAL_ARGUMENT_ERR", new Object[] { "setAttributeNode" }));
			throw new DOMException(DOMException.INUSE_ATTRIBUTE_ERR,
					ODFDOMMessageFormatter.formatMessage(
							"INUSE_ATTRIBUTE_ERR", null));
		}
		// Owner documents are compared by reference; an Attr from another document is refused.
		if (newAttr.getOwnerDocument() != theAttr.getOwnerDocument()) {
			LOGGER.error(LogMessageFormatter.format(
					"ILLEGAL_ARGUMENT_ERR", new Object[] { "setAttributeNode" }));
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,
					ODFDOMMessageFormatter.formatMessage(
							"WRONG_DOCUMENT_ERR", null));
		}
		// Only the value is copied; the existing node stays in the map and is returned, while
		// newAttr stays unattached. Example: existing width "2cm", newAttr width "5cm" with no
		// owner and the same document: the existing Attr becomes "5cm".
		theAttr.setValue(newAttr.getValue());
		return theAttr;

	}

	public StyleElement getAutomaticStyle() {
		// No automatic style is resolved at this level; getStyleName is null and setStyleName
		// stores nothing.
		return null;
	}

	public String getStyleName() {
		return null;
	}

	public void setStyleName(String StyleName) {
		
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Element#removeAttributeNode(org.w3c.dom.Attr)
	 */
	public Attr removeAttributeNode(Attr oldAttr) throws DOMException {

		return null;
	
	}

	/*
					 * (non-Javadoc)
					 * @see org.w3c.dom.Element#getElementsByTagName(java.lang.String)
					 */
	public NodeList getElementsByTagName(String tagname) {
		// The element itself is excluded: the list starts from its first child, and getLength
		// subtracts one when this element matches. Example: a "row" holding one nested "row"
		// counts 2 in the walk, so the length is 1.
		return new ElementDescendantList(this, tagname);
	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.Element#getAttributeNS(java.lang.String,java.lang.String)
	 */
	public String getAttributeNS(String namespaceURI, String localName)
			throws DOMException {

		return null;
	
	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.Element#setAttributeNS(java.lang.String,java.lang.String,java.lang.String)
	 */
	public void setAttributeNS(String namespaceURI, String qualifiedName,
			String value) throws DOMException {
	}

    /* (non-Javadoc)
	 * @see org.w3c.dom.Element#removeAttributeNS(java.lang.String,java.lang.String)
	 */
	public void removeAttributeNS(String namespaceURI, String localName)
			throws DOMException {
	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.Element#getAttributeNodeNS(java.lang.String,java.lang.String)
	 */
	public Attr getAttributeNodeNS(String namespaceURI, String localName)
			throws DOMException {

		return null;
	
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Element#setAttributeNodeNS(org.w3c.dom.Attr)
	 */
	public Attr setAttributeNodeNS(Attr attr) throws DOMException {

		return null;
	
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Element#getElementsByTagNameNS(java.lang.String,java.lang.String)
	 */
	public NodeList getElementsByTagNameNS(String namespaceURI, String localName)
			throws DOMException {

		return null;
	
	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.Element#hasAttribute(java.lang.String)
	 */
	public boolean hasAttribute(String name) {
		// Reports false for every name, without consulting the internal element or the attribute
		// map.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Element#hasAttributeNS(java.lang.String,java.lang.String)
	 */
	public boolean hasAttributeNS(String namespaceURI, String localName)
			throws DOMException {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Element#getSchemaTypeInfo()
	 */
	public TypeInfo getSchemaTypeInfo() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Element#setIdAttribute(java.lang.String, boolean)
	 */
	public void setIdAttribute(String name, boolean isId) throws DOMException {

	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Element#setIdAttributeNS(java.lang.String, java.lang.String, boolean)
	 */
	public void setIdAttributeNS(String namespaceURI, String localName,
			boolean isId) throws DOMException {

	}

	/*(non-Javadoc)
	 * @see org.w3c.dom.Element#setIdAttributeNode(org.w3c.dom.Attr, boolean)
	 */
	public void setIdAttributeNode(Attr idAttr, boolean isId)
			throws DOMException {

	}

	/**
	 * These allowed-content queries all return null, and getContentType and isElementDefined
	 * return 0, so no structure is described here.
	 */
	public NameList getAllowedChildren() {
		return null;
	}

	public NameList getAllowedFirstChildren() {
		return null;
	}

	public NameList getAllowedParents() {
		return null;
	}


	public NameList getAllowedNextSiblings() {
		return null;
	}

	public NameList getAllowedPreviousSiblings() {
		return null;
	}

	public NameList getAllowedAttributes() {
		return null;
	}

	public NameList getRequiredAttributes() {
		return null;
	}

	public short getContentType() {
		return 0;
	}

    public short isElementDefined( String name )
    {
        return 0;
    }

    public short isElementDefinedNS( String namespaceURI, String name )
    {
        return 0;
    }


}
