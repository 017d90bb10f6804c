// Stand-in for the platform's com.ibm.rcp.ui.browser API: a document of the browser finished loading.
package com.ibm.rcp.ui.browser;

public class EmbeddedBrowserDocumentCompleteEvent {

	private final EmbeddedBrowser browser;

	public EmbeddedBrowserDocumentCompleteEvent(EmbeddedBrowser browser) {
		this.browser = browser;
	}

	public EmbeddedBrowser getBrowser() { return browser; }
}
