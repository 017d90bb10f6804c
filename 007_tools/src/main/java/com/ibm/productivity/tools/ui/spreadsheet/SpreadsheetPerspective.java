/*
 * Builds the spreadsheet perspective as a single standalone area for spreadsheet views, with the
 * editor area hidden.
 */
package com.ibm.productivity.tools.ui.spreadsheet;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class SpreadsheetPerspective implements IPerspectiveFactory
{
	public static final String ID = "com.ibm.productivity.tools.ui.spreadsheetperspective"; //$NON-NLS-1$
	
	public void createInitialLayout(IPageLayout layout)
	{
		defineLayout(layout);
	}
	
	
	private void defineLayout(IPageLayout layout)
	{
		// The ":*" suffix matches every secondary id of the view, and a ratio of 1.0 gives it the
		// whole page.
		layout.addStandaloneViewPlaceholder(CalcView.ID + ":*", IPageLayout.BOTTOM, 1.0f, IPageLayout.ID_EDITOR_AREA, false); //$NON-NLS-1$
		layout.setEditorAreaVisible(false);
	}
	
}
