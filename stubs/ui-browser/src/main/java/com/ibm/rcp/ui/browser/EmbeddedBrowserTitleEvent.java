// Stand-in for the platform's com.ibm.rcp.ui.browser API: the page title changed.
package com.ibm.rcp.ui.browser;

public class EmbeddedBrowserTitleEvent {

	private final String title;

	public EmbeddedBrowserTitleEvent(String title) {
		this.title = title;
	}

	public String getTitle() { return title; }
}
