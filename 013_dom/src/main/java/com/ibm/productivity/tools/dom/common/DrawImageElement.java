package com.ibm.productivity.tools.dom.common;

/**
 * Extends ODFElement directly, so unlike frames it has no style name or automatic style.
 */
public interface DrawImageElement
	extends ODFElement{
	
	//get the graphic URL of the image element
	public String getGraphicURL();
	
	//set the graphic URL of the image element
	public void setGraphicURL(String graphicURL);
}
