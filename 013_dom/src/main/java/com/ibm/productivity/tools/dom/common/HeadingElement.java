package com.ibm.productivity.tools.dom.common;

//In text document

//getter and setter methods for the outline-level property

public interface HeadingElement
		extends ParagraphElement{

	/**
	 * The outline level as an int. Content, split and merge come from ParagraphElement.
	 */
	public int getHeadingLevel();
	
	public void setHeadingLevel (int level);
	
}
