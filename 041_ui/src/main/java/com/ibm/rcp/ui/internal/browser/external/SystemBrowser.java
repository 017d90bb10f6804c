/*
 * Opens URLs outside the workbench through the operating system, trying the program registered for
 * html files before the generic system launcher.
 */
package com.ibm.rcp.ui.internal.browser.external;

import com.ibm.rcp.ui.internal.browser.launcher.BrowserAppNLS;

import java.net.URL;

import org.eclipse.swt.program.Program;
import org.eclipse.ui.PartInitException;

public class SystemBrowser extends AbstractWebBrowser {
	public SystemBrowser(String id) {
		super(id);
	}

	public void openURL(URL url) throws PartInitException {
		if (url == null)
			throw new PartInitException(BrowserAppNLS.browserApp_Error_BrowserLauncher_GoWithExternal);

		String systemURL = url.toExternalForm();

		Program browserProgram = Program.findProgram("html"); //$NON-NLS-1$
		if (browserProgram != null) {
			if (browserProgram.execute(systemURL))
				return;
		}
		// Reached when no html program exists or it failed to start; only if this launch also
		// fails does the caller get a PartInitException.
		if (!Program.launch(systemURL))
			throw new PartInitException(BrowserAppNLS.browserApp_Error_BrowserLauncher_GoWithExternal);
	}
}
