package com.ibm.productivity.tools.dom.common.textfield;

import com.ibm.productivity.tools.dom.common.ODFElement;

import org.w3c.dom.DOMException;

/**
 * Represents a "date" element defined in the ODF document
 */
public interface DateFieldElement extends ODFElement {
	/**
	 * Get the fixed date of this element.
	 */
    public String getDateValue();
    
    /**
     * Set a fixed date on "text:date" element.
     */
    public void setDateValue(String date) throws DOMException;
    
    /**
     * Get the data adjust of "text:date" element.
     */
    public String getDateAdjust();
    
    /**
     * Set the data adjust of "text:date" element.
     */
    public void setDateAdjust(String dateAdjust);
    
    /**
     * Get the state describing whether the field shows an elder date than now.
     */
    public boolean getFixed();
    
    /**
     * Set a fixed date on "text:date" element. 
     */    
    public void setFixed(boolean value);
}
