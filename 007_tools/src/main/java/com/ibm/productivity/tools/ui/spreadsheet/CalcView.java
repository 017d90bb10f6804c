/*
 * A workbench view that hosts a spreadsheet document: it supplies a spreadsheet viewer bound to
 * itself and labels its tab with the given part name plus a localized spreadsheet type suffix.
 */
package com.ibm.productivity.tools.ui.spreadsheet;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.spreadsheet.SpreadSheetDocumentViewer;
import com.ibm.productivity.tools.standalone.ui.UIMessage;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import org.eclipse.swt.widgets.Composite;

public class CalcView extends SEditorAbstractView
{
	public static final String ID = "com.ibm.productivity.tools.ui.spreadsheet"; //$NON-NLS-1$
	
	protected IRichDocumentViewer createSODCDocumentViewer(Composite parent)
	{
		return new SpreadSheetDocumentViewer(parent, this);
	}
	
	public void setPartName(String partName)
	{
		String strType = UIMessage.getMessage("title.type.spreadsheet");  //$NON-NLS-1$
		// For a part name "Budget", the tab reads "Budget - " followed by the localized
		// spreadsheet type text.
		super.setPartName(partName + " - " + strType); //$NON-NLS-1$
	}
}
