package com.ibm.productivity.tools.dom.common;

import org.w3c.dom.Document;

/**
 * An ODFDocument is the top level interface for a document.   It extends the
 * W3C DOM Document interface, and thus provides us with supported XML
 * functionality.
 * 
 * Office documents are based on the Open Document File (ODF) standard and
 * thus it should come as no surprise that this extends a Document.
 */
public interface ODFDocument
	extends Document {
	
}
