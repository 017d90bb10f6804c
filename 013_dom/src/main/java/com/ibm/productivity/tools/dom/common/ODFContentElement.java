package com.ibm.productivity.tools.dom.common;

import com.ibm.productivity.tools.dom.common.style.StyleElement;

/**
 * An ODFContentElement is the top level interface for all elements that
 * represent presentation content of the document.  These are elements that
 * can be displayed in slide show mode, and therefore excludes meta-data
 * elements.
 * 
 */
public interface ODFContentElement
	extends ODFElement {

	/**
	 * The style:automatic-styles element is used as a container for
	 * automatically generated styles for a style:style element. Styles in this
	 * element can be used by any object in a document.
	 * 
	 * @return A StyleElement representing automatic styles for a content element
	 */
	public StyleElement getAutomaticStyle();
	
	/**
	 * Name of the style element used for this element in word doc
	 * 
	 * @return String representation of the style name
	 */
	public String getStyleName();
	
	/**
	 * Set the style name used for this element in writer
	 * @param styleName The name of a existing style in document
	 */
	public void setStyleName(String styleName);
}
