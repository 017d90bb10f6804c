package com.ibm.productivity.tools.dom.common;

/**
 * The office:body element represents the contents of all office
 * documents.
 * 
 */

public interface OfficeBodyElement
	extends ODFElement {

}
