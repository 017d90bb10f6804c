// Stand-in for the platform's com.ibm.rcp.ui.browser API: a browser window was opened for the page; it names the
// browser view that shows it.
package com.ibm.rcp.ui.browser;

public class EmbeddedBrowserWindowEvent {

	private final String browserViewID;

	public EmbeddedBrowserWindowEvent(String browserViewID) {
		this.browserViewID = browserViewID;
	}

	public String getBrowserViewID() { return browserViewID; }
}
