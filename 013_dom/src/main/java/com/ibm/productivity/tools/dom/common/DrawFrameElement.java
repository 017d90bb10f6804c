package com.ibm.productivity.tools.dom.common;

/**
 * A draw frame in the content. Its name, anchor type, height and width are passed as plain
 * strings, in the form of the frame attributes.
 */
public interface DrawFrameElement
	extends ODFContentElement{
	
	//get the name of this element
	public String getName();
	
//  set the name of this element
	public void setName(String name);
	
	//get the anchor-type of a draw frame
	public String getAnchorType();
	
	//set the anchor-type of a draw frame
	public void setAnchorType(String anchorType);
	
	//get the height of a draw frame element
	public String getHeight();
	
	//set the height of a draw frame element
	public void setHeight(String height);
	
	//get the width of a draw frame element
	public String getWidth();
	
	//set the width of a draw frame element
	public void setWidth(String width);
}
