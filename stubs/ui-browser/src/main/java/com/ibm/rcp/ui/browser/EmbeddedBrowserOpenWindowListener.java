// Stand-in for the platform's com.ibm.rcp.ui.browser API: told when the page opens a new browser window; the
// listener shows a browser view with the event's view id and marks the event initialized.
package com.ibm.rcp.ui.browser;

public interface EmbeddedBrowserOpenWindowListener {
	public void onBeforeOpenWindow(EmbeddedBrowserOpenWindowEvent event);
	public void onAfterOpenWindow(EmbeddedBrowserWindowEvent event);
}
