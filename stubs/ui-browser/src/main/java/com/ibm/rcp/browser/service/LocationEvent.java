// Stand-in for the platform's com.ibm.rcp.browser.service API: a location change of a WebBrowser; clearing doit
// in changing() cancels the navigation (it wraps SWT's LocationEvent).
package com.ibm.rcp.browser.service;

public class LocationEvent {

	private final org.eclipse.swt.browser.LocationEvent event;

	public LocationEvent(org.eclipse.swt.browser.LocationEvent event) {
		this.event = event;
	}

	public String getLocation() { return event.location; }
	public boolean getDoit() { return event.doit; }
	public void setDoit(boolean doit) { event.doit = doit; }
}
