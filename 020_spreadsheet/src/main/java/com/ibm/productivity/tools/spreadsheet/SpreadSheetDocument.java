/*
 * Wraps a spreadsheet in the shared rich-document base class, with or without a control, and
 * reports a fixed document type code.
 */
package com.ibm.productivity.tools.spreadsheet;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.model.AbstractRichDocument;

/**
 * SpreadSheetDocument is the rich document implementation for spreadsheet documents.
 *
 */
public class SpreadSheetDocument extends AbstractRichDocument {
	
	public SpreadSheetDocument(SuperODCControl odcControl) {
		super(odcControl);
	}
	
	public SpreadSheetDocument() {
		super(null);
	}

	/**
	 * The viewer's pre-save listener runs its command only when this value is 1.
	 */
	public int getDocumentType() {
		return 1;
	}
}
