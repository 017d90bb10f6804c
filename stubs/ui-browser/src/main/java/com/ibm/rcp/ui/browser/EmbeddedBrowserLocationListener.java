// Stand-in for the platform's com.ibm.rcp.ui.browser API: told before and after the location changes.
package com.ibm.rcp.ui.browser;

public interface EmbeddedBrowserLocationListener {
	public void changing(EmbeddedBrowserLocationEvent event);
	public void changed(EmbeddedBrowserLocationEvent event);
}
