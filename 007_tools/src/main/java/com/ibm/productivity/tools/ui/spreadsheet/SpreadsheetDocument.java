/*
 * Models a spreadsheet document: it reports type code 1, takes its default extension from that
 * code, and names new untitled documents from a shared counter. A workbench window listener resets
 * the counter once the last window closes.
 */
package com.ibm.productivity.tools.ui.spreadsheet;

import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.SEditorDocument;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.net.URI;
import java.util.Map;

import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SpreadsheetDocument extends SEditorDocument {

	public SpreadsheetDocument(URI uri, Map initConfig) {
		super(uri, initConfig);
	}
	
	/**
	 * The same code 1 is what SpreadsheetProvider compares file-type checks against.
	 */
	public int getType() {
		return 1;
	}
	
	protected String getDefaultExtension() {
		return FileTypeManager.getDefaultExtension(getType());
	}
	
	/**
	 * Shared by every instance and only incremented, so names stay unique across documents within
	 * a session.
	 */
	private static int count = 0;
	protected String getNewPrefixName() {
		count++;
		// The first new document gets the bare label; the third gets the label followed by " 3".
		if (count == 1) {
			return UIMessage.getMessage("str.new.spreadsheet");
		} else {
			return UIMessage.getMessage("str.new.spreadsheet") + " " + count;
		}
	}
	
	static {
		// Registered when the class loads, so the workbench must already be running by then.
		PlatformUI.getWorkbench().addWindowListener(new IWindowListener() {

			public void windowActivated(IWorkbenchWindow window) {
			}

			public void windowClosed(IWorkbenchWindow window) {
				// Resets only when the closing window is the last one, so numbering starts over in
				// a fresh session.
				if (PlatformUI.getWorkbench().getWorkbenchWindowCount() <= 1) {
					count = 0;
				}
			}

			public void windowDeactivated(IWorkbenchWindow window) {
			}

			public void windowOpened(IWorkbenchWindow window) {
			}
		});
	}
}
