/*
 * Document type for presentations: it reports type 3, takes its default extension from that type,
 * and names untitled documents from a counter shared by every instance. A window listener,
 * registered once when the class loads, resets that counter when a window closes and at most one
 * window remains.
 */
package com.ibm.productivity.tools.ui.presentation;

import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.SEditorDocument;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.net.URI;
import java.util.Map;

import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PresentationDocument extends SEditorDocument {
	private static int count = 0;
	static {
		PlatformUI.getWorkbench().addWindowListener(new IWindowListener() {
			public void windowActivated(IWorkbenchWindow window) {
			}

			public void windowDeactivated(IWorkbenchWindow window) {
			}

			public void windowClosed(IWorkbenchWindow window) {
				if (PlatformUI.getWorkbench().getWorkbenchWindowCount() <= 1) {
					count = 0;
				}
			}

			public void windowOpened(IWorkbenchWindow window) {
			}
		});
	}

	public PresentationDocument(URI uri, Map files) {
		super(uri, files);
	}

	public int getType() {
		// The same code that PresentationProvider.checkSupported compares file types against.
		return 3;
	}

	protected String getDefaultExtension() {
		return FileTypeManager.getDefaultExtension(getType());
	}

	protected String getNewPrefixName() {
		// The counter rises on every call, so the first untitled presentation gets the plain
		// localized name and the third gets that name followed by " 3".
		count++;
		if (count == 1) {
			return UIMessage.getMessage("str.new.presentation");
		}
		return UIMessage.getMessage("str.new.presentation") + " " + count;
	}
}
