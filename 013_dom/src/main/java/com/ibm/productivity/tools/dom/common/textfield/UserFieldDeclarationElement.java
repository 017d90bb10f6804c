package com.ibm.productivity.tools.dom.common.textfield;

import com.ibm.productivity.tools.dom.common.ODFElement;

/**
 * Represents a "text:user-field-decl" element defined in the ODF document.
 */
public interface UserFieldDeclarationElement extends ODFElement {
	/**
	 * Set the name of "text:user-field-decl" element.
	 */
    public void setName(String name);
    
    /**
     * Get the name of "text:user-field-decl" element.
     */
    public String getName();
    
    /**
     * Set the string value on "text:user-field-decl" element.
     */
    public void setStringValue(String stringValue);
    
    /**
     * Get the string value of "text:user-field-decl" element.
     */
    public String getStringValue();
}
