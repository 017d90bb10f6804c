/*
 * Workbench browser support in which both browser factory methods return a new SystemBrowser, so
 * URLs are handed to the operating system.
 */
package com.ibm.rcp.ui.internal.browser.external;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.browser.AbstractWorkbenchBrowserSupport;
import org.eclipse.ui.browser.IWebBrowser;

public class DefaultBrowserSupport extends AbstractWorkbenchBrowserSupport {
	
	/**
	 * Style, name, id and tooltip are all ignored; each call builds a fresh browser instead of
	 * reusing one.
	 */
	public IWebBrowser createBrowser(int style, String appName, String spkgId, String tooltip) throws PartInitException {
		return new SystemBrowser("");
	}

	public IWebBrowser createBrowser(String display_space_id) throws PartInitException {
		return new SystemBrowser("");
	}
   
}
