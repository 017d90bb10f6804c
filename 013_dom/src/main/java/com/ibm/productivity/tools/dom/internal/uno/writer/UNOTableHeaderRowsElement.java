/*
 * Wraps one remote table row as a "table:table-header-rows" element, which UNOTableElement creates
 * when TableType classifies a row as header (code 1). Its first and last child are the same row,
 * rewrapped as a plain row element with this wrapper as parent. The next sibling is looked up from
 * the parent table and is returned only when it is a plain row (code 0). Editing, attributes, the
 * previous sibling and cloning all do nothing.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class UNOTableHeaderRowsElement extends InternalElement {

	public UNOTableHeaderRowsElement(InternalNode root,XInterface remoteNode) {
		super(root,remoteNode);
	}

	public String getAttribute(java.lang.String name) {
		return null;
	}

	public void setAttribute(java.lang.String name, java.lang.String value)
			throws org.w3c.dom.DOMException {
		//setAttribute is not implemented
	}

	public java.lang.String getNodeName() {
		return "table:table-header-rows";
	}

	/**
	 * Builds a new row element over the very same remote node on every call, so the header wrapper
	 * and its single child share one underlying row.
	 */
	public org.w3c.dom.Node getFirstChild() {

		InternalElement child = new UNOTableRowElement((InternalNode) this, (com.sun.star.xml.unodom.Node)remoteNode);
		return child;
	}

	public org.w3c.dom.Node getLastChild() {
		return getFirstChild();
	}

	public org.w3c.dom.Node getPreviousSibling() {
		//getPreviousSibling is not implemented
		return null;
	}

	/**
	 * Classification is done against the parent table's remote node. The sibling is parented to
	 * that table, not to this wrapper, and a header-type next row gives null.
	 */
	public org.w3c.dom.Node getNextSibling() {
		InternalElement child = null;
		
		com.sun.star.xml.unodom.Node siblingNode = (com.sun.star.xml.unodom.Node)remoteNode.getNextSibling();
		if (siblingNode == null) return null;
		
		com.sun.star.uno.XInterface remoteParentNode = ((InternalNode)parentNode).getRemoteNode();
		int nodeType = TableType.getChildType((com.sun.star.xml.unodom.Node)remoteParentNode,siblingNode);
		switch (nodeType) {
		case 0:
			child = new UNOTableRowElement((InternalNode) parentNode, siblingNode);
			break;
		}
		
		return child;

	}

	public org.w3c.dom.Node insertBefore(org.w3c.dom.Node newChild,
			org.w3c.dom.Node refChild) throws org.w3c.dom.DOMException {
		//insertBefore is not implemented
		return null;
	}

	public org.w3c.dom.Node replaceChild(org.w3c.dom.Node newChild,
			org.w3c.dom.Node oldChild) throws org.w3c.dom.DOMException {
		//replaceChild is not implemented
		return null;
	}

	public org.w3c.dom.Node removeChild(org.w3c.dom.Node oldChild)
			throws org.w3c.dom.DOMException {
		//removeChild is not implemented
		return null;
	}

	public org.w3c.dom.Node appendChild(org.w3c.dom.Node newChild)
			throws org.w3c.dom.DOMException {
		//appendChild is not implemented
		return null;
	}

	/**
	 * Always true, because getFirstChild always builds a new element.
	 */
	public boolean hasChildNodes() {
		Node child = (Node) getFirstChild();
		if (child != null) {
			return true;
		}else{
			return false;
		}
	}

	public org.w3c.dom.Node cloneNode(boolean deep) {
		//cloneNode is not implemented
		return null;
	}

	public void dispose() {
		//dispose is not implemented

	}
}
