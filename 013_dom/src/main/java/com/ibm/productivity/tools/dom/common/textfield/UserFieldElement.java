package com.ibm.productivity.tools.dom.common.textfield;

import com.ibm.productivity.tools.dom.common.ODFElement;

/**
 * Represents a "text:user-field" element defined in the ODF document.
 */
public interface UserFieldElement extends ODFElement {
    /**
     * Get the name of user field.
     */
    public String getName();
    
    /**
     * Get the declaration data element with the information of user field.
     */
    public UserFieldDeclarationElement getDeclaration();
    
    /**
     * Set the declaration data element with the information of user field.
     */    
    public void setDeclaration(UserFieldDeclarationElement declaration);
}
