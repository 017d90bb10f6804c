package com.ibm.productivity.tools.dom.common;

/**
 * Carries no text itself; only the inherited style access applies at this level.
 */
public interface ListItemElement
	extends ODFContentElement{

	/*
	 * Does not define any operations, all manipulations to the content of the
	 * listItem is done via its content element such as Paragraph or HeadingElement.
	 */
	

}
