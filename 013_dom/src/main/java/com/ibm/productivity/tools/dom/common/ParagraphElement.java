package com.ibm.productivity.tools.dom.common;

import org.w3c.dom.DOMException;

/**
 * A ParagraphElement is a common object that is used in a multitude of ODF
 * documents.
 * 
 * text:p is used to represent a paragraph in the text content of an ODF
 * document. This element can either be an empty paragraph, or contain text.
 * Also can be extended to introduce other types of inline elements like
 * drawings, images tables, etc.
 * 
 */
public interface ParagraphElement
	extends ODFContentElement{
	
	/*
	 * get the String representation of the text:p
	 */
	public String getContent();
	
	/**
	 * Set the content of a paragraph element
	 * 
	 * @param insert The String to be set as the paragraph content
	 */
	public void setContent(String insert);
	
	/*
	 * split the current paragraph 
	 */
	public void splitParagraph(ODFContentElement refElement) throws DOMException;
	
	/*
	 * merge the current paragraph with the behind one
	 */
	public void mergeNext() throws DOMException;

}
