/*
 * Represents an ODF heading as a paragraph subclass that keeps its level and numbering settings in
 * the attributes text:outline-level, text:restart-numbering and text:start-value. Each setter
 * writes its value to the attribute as text. getHeadingLevel reads the attribute only while the
 * element is detached; once attached, it asks the internal node instead.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.HeadingElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFHeadingAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class HeadingElementImpl extends ParagraphElementImpl implements
		HeadingElement {

	public HeadingElementImpl(ODFNodeImpl ownerNode, InternalElement internalElem) {
		super(ownerNode, internalElem);
	}

	public String getNodeName() {
		return ODFElementTags.TEXT_H;
	}

	/**
	 * Creates the heading attribute set on first request and returns that same instance on later
	 * calls.
	 */
	public NamedNodeMap getAttributes() {
		if (attributes == null) {
			attributes = new ODFHeadingAttrSet(this);
		}
		return attributes;
	}

	public void modified(Node newChild) {
	}

	public boolean attach(ODFNodeImpl ownerNode, ODFNodeImpl ownerDocument) {
		super.attach(ownerNode, ownerDocument);
		return true;
	}

	public boolean detach() {
		return false;
	}

	/**
	 * While detached, a missing or empty outline level counts as level 1, and the text "3" gives
	 * 3; attached headings ignore the attribute and report the internal node's level.
	 */
	public int getHeadingLevel() {

		if (!isAttached()) {
			String value = getAttribute("text:outline-level");
			if (value == null || value.equals("")) {
				return 1;
			} else {
				return Integer.valueOf(value);
			}
		} else {
			return getUNOElement().getHeadingLevel();
		}
	}

	private HeadingElement getUNOElement() {
		HeadingElement headingElem = null;
		// The internal node must implement HeadingElement, since the attached branch of
		// getHeadingLevel calls it through that interface.
		return (HeadingElement) getInternalNode();
	}

	public void setHeadingLevel(int value) {
		setAttribute("text:outline-level", String.valueOf(value));
	}

	public boolean getRestartNumbering() {
		// Boolean.valueOf gives true only for the text "true" in any letter case, so a missing or
		// other value reads as false.
		return Boolean
				.valueOf((getAttribute("text:restart-numbering")));
	}

	public void setRestartNumbering(boolean value) {
		setAttribute("text:restart-numbering", String
				.valueOf(value));
	}

	public int getStartValue() {
		String startValue = (getAttribute("text:start-value"));
		// Unlike getHeadingLevel there is no default here: Integer.valueOf throws
		// NumberFormatException when the stored text is not a decimal integer.
		return Integer.valueOf(startValue);

	}

	public void setStartValue(int value) {
		setAttribute("text:start-value", String.valueOf(value));
	}

}
