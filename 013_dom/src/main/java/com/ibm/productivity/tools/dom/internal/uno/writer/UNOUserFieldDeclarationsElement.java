/*
 * Represents the "text:user-field-decls" container, whose children are remote declarations wrapped
 * one at a time as user field declaration elements parented to this container. Only insertBefore
 * edits the remote tree. The other child-editing methods, attribute access and cloning return null
 * or do nothing. Its next sibling is found by classifying the parent's first remote child as a
 * heading, list, paragraph, table or section.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class UNOUserFieldDeclarationsElement extends InternalElement {

	/**
	 * @param parentNode
	 * @param remoteNode
	 */
	public UNOUserFieldDeclarationsElement(InternalNode parentNode, 
		XInterface remoteNode) {
		super(parentNode, remoteNode);
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#getFirstChild()
	 */
	public Node getFirstChild() {
    	// A new wrapper is made on each call, so repeated calls return distinct objects over the
    	// same remote node.
    	com.sun.star.xml.unodom.Node node = remoteNode.getFirstChild();
    	if (node != null) {
    		return new UNOUserFieldDeclarationElement(this, node);
    	} else {
    		return null;
    	}
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#getLastChild()
	 */
	public Node getLastChild() {
    	com.sun.star.xml.unodom.Node node = remoteNode.getLastChild();
    	if (node != null) {
    		return new UNOUserFieldDeclarationElement(this, node);
    	} else {
    		return null;
    	}
	}

	/**
	 * Returns the element (text:h, list, text:p, table:table, section) built from
	 * the first remote child of the parent node.
	 * 
	 * @see org.w3c.dom.Node#getNextSibling()
	 */
	public Node getNextSibling() {
		InternalElement retNode = null;
		com.sun.star.xml.unodom.Node node = null;
		// The parent's remote node is cast to the unodom Node type so that its children can be
		// walked.
		com.sun.star.xml.unodom.Node parentRemoteNode = (com.sun.star.xml.unodom.Node) parentNode.getRemoteNode();
		// The result depends only on the parent's first remote child, not on where this container
		// sits among its siblings.
		node = parentRemoteNode.getFirstChild();
		switch (ParagraphType.getParagraphType(node)) {
			case 0:
				retNode = new UNOHeadingElement(parentNode, node);
				break;
			case 1:
				retNode = new UNOListBlockElement(parentNode,node);
				break;
			case 2:
				retNode = new UNOParagraphElement(parentNode,node);
				break;
			case 3:
				retNode = new UNOTableElement(parentNode,node);
				break;
			case 4:
				retNode = new UNOTextSectionElement(parentNode,node);
				break;
			// Any type code outside 0 to 4 leaves retNode null, so no sibling is reported.
			default:
				break;
		}
		return retNode;
	}

	/**
	 * @see org.w3c.dom.Node#getNodeName()
	 */
	public String getNodeName() {
		return "text:user-field-decls";
	}

	/**
	 * @see org.w3c.dom.Node#getPreviousSibling()
	 */
	public Node getPreviousSibling() {
		return null;
	}

	/**
	 * @see org.w3c.dom.Node#hasChildNodes()
	 */
	public boolean hasChildNodes() {
		return true;
	}

	/**
	 * @see com.ibm.productivity.tools.dom.internal.uno.InternalElement#getAttribute(String)
	 */
	public String getAttribute(String name) {
		return null;
	}

	/**
	 * @see com.ibm.productivity.tools.dom.internal.uno.InternalElement#setAttribute(String, String)
	 */
	public void setAttribute(String name, String value) throws DOMException {
		
	}

	/**
	 * @see org.w3c.dom.Node#cloneNode(boolean)
	 */
	public Node cloneNode(boolean deep) {
		return null;
	}

	/**
	 * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node, org.w3c.dom.Node)
	 */
	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		// Both arguments must be declaration elements. Any other Node type fails the cast with a
		// ClassCastException, which is not caught here.
		com.sun.star.xml.unodom.Node newRemoteNode =
			(com.sun.star.xml.unodom.Node) ((UNOUserFieldDeclarationElement) newChild).getRemoteNode();
		// A null reference child is passed on as a null remote reference to the remote
		// insertBefore.
		com.sun.star.xml.unodom.Node refRemoteNode =
			refChild == null ? null :
				(com.sun.star.xml.unodom.Node) ((UNOUserFieldDeclarationElement) refChild).getRemoteNode();
		com.sun.star.xml.unodom.Node retRemoteNode = remoteNode.insertBefore(newRemoteNode, refRemoteNode);
		// The node returned by the remote insert is wrapped again as a new declaration element
		// whose parent is this container.
		return new UNOUserFieldDeclarationElement(this, retRemoteNode);
	}

	/**
	 * @see org.w3c.dom.Node#replaceChild(org.w3c.dom.Node, org.w3c.dom.Node)
	 */
	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
	 */
	public Node removeChild(Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * @see org.w3c.dom.Node#appendChild(org.w3c.dom.Node)
	 */
	public Node appendChild(Node newChild) throws DOMException {
		return null;
	}

	/**
	 * @see com.ibm.productivity.tools.dom.internal.uno.InternalElement#dispose()
	 */
	public void dispose() {
	}
}
