package com.ibm.productivity.tools.dom.common.textfield;

import com.ibm.productivity.tools.dom.common.ODFElement;

import org.w3c.dom.DOMException;

/**
 * Represents a "page-count" element defined in the ODF document
 */
public interface PageCountFieldElement extends ODFElement {
	/**
	 * Get the style or format of the number of pages in the text document
	 */
    public String getNumFormat();
    
    /**
     * Set the style or format of the number of pages in the text document
     */    
    public void setNumFormat(String numFormat) throws DOMException;
}
