/*
 * Gives the shared status-line base class the spreadsheet kit's field IDs, through two protected
 * getters that return fixed short constants; the manager and control are passed straight to the
 * base class.
 */
package com.ibm.productivity.tools.spreadsheet;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.statusline.AbstractRichDocumentStatusLineProvider;

import org.eclipse.jface.action.IStatusLineManager;

/**
 * This StatusLineProvider implementation is the one used by the spreadsheets kit
 *
 */
public class SpreadSheetDocumentStatusLineProvider extends AbstractRichDocumentStatusLineProvider {

	public SpreadSheetDocumentStatusLineProvider(IStatusLineManager contributionManager, SuperODCControl odcControl ) {
		super(contributionManager, odcControl);
	}

	// Page status field
	private final short SID_PAGESTATUS = 0x6602;
	/**
	 * The constant is a final field, so every instance returns 0x6602.
	 */
	protected short getPageStatusID() {	return SID_PAGESTATUS; }

	// Style
	private final short SID_STYLE = 0x6603;
	/**
	 * The style ID 0x6603 is one above the page-status ID.
	 */
	protected short getPageStyleID() { return SID_STYLE; }
}
