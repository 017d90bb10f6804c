// Stand-in for the platform's com.ibm.rcp.ui.browser API: told when the page title changes.
package com.ibm.rcp.ui.browser;

public interface EmbeddedBrowserTitleListener {
	public void changed(EmbeddedBrowserTitleEvent event);
}
