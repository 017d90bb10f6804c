/*
 * Exposes a text style as a DOM node with one child: a text-properties element over the same style
 * object, built lazily once and returned as both the first and the last child.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.uno.XInterface;

import org.w3c.dom.Node;

public class UNOTextStyleElement extends UNOStyleElement {
	
	private Node child;

	public UNOTextStyleElement(InternalNode parentNode, XInterface remoteNode) {
		super(parentNode, remoteNode, "text");
	}

	public Node getChild() {
		if (child == null) {
			child = new UNOTextPropertiesElement(this, xStyle);
		}
		return child;
	}

	public Node getFirstChild() {
		return getChild();
	}

	public Node getLastChild() {
		return getChild();
	}

}
