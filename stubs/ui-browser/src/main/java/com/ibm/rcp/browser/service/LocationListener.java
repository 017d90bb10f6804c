// Stand-in for the platform's com.ibm.rcp.browser.service API: told when a WebBrowser's location changes.
package com.ibm.rcp.browser.service;

public interface LocationListener {
	public void changing(LocationEvent event);
	public void changed(LocationEvent event);
}
