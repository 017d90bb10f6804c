package com.ibm.productivity.tools.dom.common;

/**
 * The generic document element which serves as the root element for XML
 * Documents.
 * 
 */

public interface OfficeDocumentElement
	extends ODFElement {

}
