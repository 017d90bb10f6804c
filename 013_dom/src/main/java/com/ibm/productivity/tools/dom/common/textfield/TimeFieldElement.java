package com.ibm.productivity.tools.dom.common.textfield;

import com.ibm.productivity.tools.dom.common.ODFElement;

import org.w3c.dom.DOMException;

/**
 * Represents a "time" element defined in the ODF document
 */
public interface TimeFieldElement extends ODFElement {
	/**
	 * Get the fixed time of this element.
	 */
    public String getTimeValue();
    
    /**
     * Set a fixed time on "text:time" element.
     */
    public void setTimeValue(String date) throws DOMException;
    
    /**
     * Get the time adjust of "text:time" element.
     */
    public String getTimeAdjust();
    
    /**
     * Set the time adjust of "text:time" element.
     */
    public void setTimeAdjust(String dateAdjust);
    
    /**
     * Get the state describing whether the field shows an elder time than now.
     */
    public boolean getFixed();
    
    /**
     * Set a fixed time on "text:time" element.
     */    
    public void setFixed(boolean value);
}
