/*
 * Represents the initial-creator text field as a text portion whose value is read from the
 * underlying UNO field. It reports no style and ignores style changes. It refuses child insertion
 * and replacement by returning null without changing anything, and it reports that it can be
 * attached.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.textfield.InitialCreatorFieldElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFCreatorFieldAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOCreatorFieldElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class InitialCreatorFieldElementImpl extends TextPortionElementImpl
		implements InitialCreatorFieldElement {

	public InitialCreatorFieldElementImpl(ODFNodeImpl ownerNode,
			InternalElement internalElem) {
		super(ownerNode, internalElem);
	}

	public String getNodeName() {
		return ODFElementTags.CREATOR_FIELD;
	}

	public NamedNodeMap getAttributes() {
		if (attributes == null) {
			attributes = new ODFCreatorFieldAttrSet(this);
		}
		return attributes;
	}

	public String getInitialCreator() {

		// The internal node must be a UNOCreatorFieldElement, otherwise the cast throws
		// ClassCastException; the creator name is that field's content.
		return ((UNOCreatorFieldElement) getInternalNode()).getContent();

	}

	public StyleElement getAutomaticStyle() {
		// Always null, so callers must expect no automatic style for this field.
		return null;
	}
	
	public String getStyleName()
	{
		return null;
	}

	// not really need to implement this.
	public void setAutomaticStyle(StyleElement newAutoStyle) {

	}
	
	/**
	 * Does nothing, so a style name passed in is not kept and getStyleName still returns null.
	 */
	public void setStyleName(String styleName)
	{
		
	}
	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		// Returns null and leaves the children unchanged, so content can't be added to the field
		// this way.
		return null;
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		return null;
	}

	@Override
	protected boolean canBeAttached() {
		// Always true, so this field element may be attached to a document whenever the base class
		// asks.
		return true;
	}

}
