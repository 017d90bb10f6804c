package com.ibm.productivity.tools.dom.common;

import com.ibm.productivity.tools.dom.common.table.TableElement;

import org.w3c.dom.DOMException;

/**
 * A text:section in a text document. Its insert methods match OfficeTextElement, so tables and
 * further sections can be placed inside a section. refElement marks the insertion point, and the
 * new element is returned. Protection and display are plain booleans.
 */
public interface TextSectionElement
	extends ODFContentElement{
	
	/*
	 * import the content of the given file into the text:section
	 */
	public void importFile(String fileName) throws DOMException;
	
	/*
	 * get the String representation of the text:section
	 */
	public String getContent();
	
	/*
	 * set the text of the text:section by a String
	 */
	public void setContent(String insert);
	
	/*
	 * get the name of the text:section
	 */
	public String getName();
	
	/*
	 * set the name of the text:section
	 */
	public void setName(String insert);
	
	/*
	 * check whether the written section is protected
	 */
	public boolean getProtected();
	
	/*
	 * set this section to be protected or not
	 */
	public void setProtected(boolean flag);
	
	/*
	 * whether this section is displayed or not
	 */
	public boolean getDisplay();
	
	/*
	 * set the section to be displayed or not
	 */
	public void setDisplay(boolean flag);
	
	/*
	 * insert a table into the word doc before the certain text element	
	 */
	public TableElement insertEmptyTableBefore(int row, int column, ODFElement refElement) throws DOMException;
	
	/*
	 * insert a section into the word doc before the certain text element	
	 */
	public TextSectionElement insertEmptySectionBefore(ODFElement refElement) throws DOMException;
	
}
