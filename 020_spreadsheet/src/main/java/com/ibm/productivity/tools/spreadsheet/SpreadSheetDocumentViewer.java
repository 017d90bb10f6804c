package com.ibm.productivity.tools.spreadsheet;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.model.IDocumentSaveListener;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;
import com.ibm.productivity.tools.core.viewer.IRichDocumentFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The DocumentViewer for SpreadSheets documents
 *
 */
public class SpreadSheetDocumentViewer extends AbstractRichDocumentViewer implements IRichDocumentFactory {

	public SpreadSheetDocumentViewer(Composite parent, ViewPart viewPart) {
		super(parent, viewPart);
		
		//Add a listener to the save operation that runs office command 32253
		//before a spreadsheet is saved from its main frame
		getODCControl().getOfficeFrame().addSaveListener(
				new IDocumentSaveListener(){
					public void preDocumentSaving(IRichDocument document){
						int kind = document.getDocumentType();
						// The saved document must also be a RemoteOfficeFrame, or this cast throws
						// ClassCastException.
						RemoteOfficeFrame officeFrame = (RemoteOfficeFrame)document;
						
						// The command runs only for type 1 documents saved while the current frame
						// is the main frame. Saves from any other frame skip it.
						if (kind == 1 && 
							officeFrame.getCurrentFrame() == officeFrame.getMainFrame()){
							OfficeCommand command = new OfficeCommand((short) 32253);
							command.execute(officeFrame);
						}
					}
					// Nothing has to happen after the save finishes.
					public void postDocumentSaving(IRichDocument document){}
				});
	}

	/**
	 * @return the filter type used for spreadsheet documents
	 */
	public int getFilterType() {
		return 1;
	}

	/**
	 * Spreadsheets have no browse view, so this does nothing
	 */
	public void setBrowseView(boolean browseView) {
	}
}
