package com.ibm.productivity.tools.dom.common.textfield;

import com.ibm.productivity.tools.dom.common.ODFElement;

/**
 * Represents a "text:user-field-decls" element defined in the ODF document.
 */
public interface UserFieldDeclarationsElement extends ODFElement {
}
