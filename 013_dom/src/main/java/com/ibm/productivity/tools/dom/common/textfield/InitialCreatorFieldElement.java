package com.ibm.productivity.tools.dom.common.textfield;

import com.ibm.productivity.tools.dom.common.ODFElement;

/**
 * Represents a "text:initial-creator" element defined in the ODF document
 */
public interface InitialCreatorFieldElement extends ODFElement {
	/**
	 * Get the user name displayed in the text application at a conversion time.
	 */
    public String getInitialCreator();
}
