// Stand-in for the platform's com.ibm.rcp.ui.browser API: a location change of the browser.
package com.ibm.rcp.ui.browser;

public class EmbeddedBrowserLocationEvent {

	private final String location;

	public EmbeddedBrowserLocationEvent(String location) {
		this.location = location;
	}

	public String getLocation() { return location; }
}
