// Stand-in for the platform's com.ibm.rcp.ui.browser API: the page asks for a new browser window; a listener
// shows a browser view with the id getBrowserViewID() and sets initialized.
package com.ibm.rcp.ui.browser;

public class EmbeddedBrowserOpenWindowEvent extends EmbeddedBrowserWindowEvent {

	private boolean initialized;

	public EmbeddedBrowserOpenWindowEvent(String browserViewID) {
		super(browserViewID);
	}

	public boolean isInitialized() { return initialized; }
	public void setInitialized(boolean initialized) { this.initialized = initialized; }
}
