package com.ibm.productivity.tools.dom.common;

/**
 * Style name and automatic style are inherited from ODFContentElement; it adds nothing else.
 */
public interface ListBlockElement
	extends ODFContentElement {

	/*
	 * Does not define any operations, all manipulations are going to be done
	 * via its ListItemElements.
	 * Is needed to define whether starting a new list, or updating a list.
	 * Cannot determine that from ListItemElement only.
	 */

}
