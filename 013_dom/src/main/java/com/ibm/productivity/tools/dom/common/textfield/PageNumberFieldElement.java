package com.ibm.productivity.tools.dom.common.textfield;

import com.ibm.productivity.tools.dom.common.ODFElement;

import org.w3c.dom.DOMException;

/**
 * Represents a "page-number" element defined in the ODF document
 */
public interface PageNumberFieldElement extends ODFElement {
	/**
	 * Get the style or format of the page number.
	 */
    public String getNumFormat();
    
    /**
     * Set the style or format of the page number.
     */
    public void setNumFormat(String numFormat);
    
    /**
     * Get the count of pageAdjust.
     */
    public int getPageAdjust();
    
    /**
     * Set the count of pageAdjust.
     */    
    public void setPageAdjust(int adjust);
    
    /**
     * Get the select page.
     */
    public String getSelectPage();
    
    /**
     * Set the select page.
     */    
    public void setSelectPage(String selectPage) throws DOMException;
}
