/*
 * Exposes an ODF text:time field as an inline text portion whose settings are all stored as
 * attributes in an ODFTimeFieldAttrSet created on first use. It always agrees to be attached,
 * takes no children through insertBefore or replaceChild, and keeps no style.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.textfield.TimeFieldElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFTimeFieldAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class TimeFieldElementImpl extends TextPortionElementImpl implements TimeFieldElement {
	public TimeFieldElementImpl( ODFNodeImpl docNode, InternalElement ie ) {
		super( docNode, ie );
	}

	@Override
	public String getNodeName() {
		return "text:time";
	}

	@Override
	public NamedNodeMap getAttributes() {
		if( attributes == null ) {
			attributes = new ODFTimeFieldAttrSet( this );
		}
		return attributes;
	}

	/**
	 * Adding or replacing children changes nothing and returns null instead of a node.
	 */
	@Override
	public Node insertBefore( Node newChild, Node refChild ) throws DOMException {
		return null;
	}

	@Override
	public Node replaceChild( Node newChild, Node oldChild ) throws DOMException {
		return null;
	}

	protected boolean canBeAttached() {
		return true;
	}

	public StyleElement getAutomaticStyle() {
		return null;
	}

	public String getStyleName() {
		return null;
	}

	public void setAutomaticStyle( StyleElement style ) {
	}

	public void setStyleName( String styleName ) {
	}

	public String getTimeAdjust() {
		return getAttribute( "text:time-adjust" );
	}

	public String getTimeValue() {
		return getAttribute( "text:time-value" );
	}

	public void setTimeAdjust( String timeAdjust ) {
		setAttribute( "text:time-adjust", timeAdjust );
	}

	public void setTimeValue( String timeValue ) {
		setAttribute( "text:time-value", timeValue );
	}

	/**
	 * Only the text true, in any letter case, reads as fixed, and a missing attribute reads as
	 * false; setFixed writes back true or false.
	 */
	public boolean getFixed() {
		boolean isFixed = Boolean.valueOf( getAttribute( "text:fixed" ) );
		return isFixed;
	}

	public void setFixed( boolean value ) {
		setAttribute( "text:fixed", Boolean.toString( value ) );
	}
}
