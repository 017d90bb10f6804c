package com.ibm.productivity.tools.dom.common;

import com.ibm.productivity.tools.dom.common.table.TableElement;

import org.w3c.dom.DOMException;

/**
 * The office:text element represents the contents of a text document.
 * 
 * office:text-settings contains a single element office:forms. When nested
 * elements such as tracked changes are not supported, a consumer shall ignore
 * those elements.
 * 
 */

public interface OfficeTextElement
	extends ODFElement {

	/*
	 * Get the String representation of the office:text
	 * 
	 */
	public String getContent();
	
	/*
	 * set the text of the office:text by a String
	 */
	public void setContent(String insert);
	
	/*
	 * insert a table into the word doc before the certain text element	
	 */
	public TableElement insertEmptyTableBefore(int row, int column, ODFElement refElement) throws DOMException;
	
	/*
	 * insert a section into the word doc before the certain text element	
	 */
	public TextSectionElement insertEmptySectionBefore(ODFElement refElement) throws DOMException;
	
}
