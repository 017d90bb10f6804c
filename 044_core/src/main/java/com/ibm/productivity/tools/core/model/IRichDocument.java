package com.ibm.productivity.tools.core.model;

/**
 * A document shown by the office engine in a view.
 */
public interface IRichDocument {

	/**
	 * @return 1 spreadsheet, 2 text document, 3 presentation, 0 unknown
	 */
	public int getDocumentType();
}
