/*
 * Builds a paragraph-family style element whose two children are fixed: text properties followed
 * by paragraph properties, both over xStyle. They are created once and linked as siblings, so each
 * getter returns the same objects.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.uno.XInterface;

import org.w3c.dom.Node;

public class UNOParaStyleElement extends UNOStyleElement {

	private UNOTextPropertiesElement firstChild;
	private UNOParagraphPropertiesElement lastChild;
	
	public UNOParaStyleElement(InternalNode parentNode, XInterface remoteNode) {
		super(parentNode, remoteNode, "paragraph");

		firstChild = new UNOTextPropertiesElement(this, xStyle);
		lastChild = new UNOParagraphPropertiesElement(this, xStyle);
		
		firstChild.setNextSibling(lastChild);
		lastChild.setPreviousSibling(firstChild);
	}

	@Override
	public Node getFirstChild() {
		return firstChild;
	}

	@Override
	public Node getLastChild() {
		return lastChild;
	}

	
}
