package com.ibm.productivity.tools.dom.common;

// get and set the text:attributed-text element in the File API.
public interface AttributedTextElement
	extends ODFContentElement{
	
	//get the content of the attributed-text element
	public String getContent();
	
	//set the content of the attributed-text element
	public void setContent(String content);
}
