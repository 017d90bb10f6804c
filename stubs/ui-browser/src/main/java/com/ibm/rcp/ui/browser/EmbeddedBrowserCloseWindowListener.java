// Stand-in for the platform's com.ibm.rcp.ui.browser API: told when the page asks to close the browser window.
package com.ibm.rcp.ui.browser;

public interface EmbeddedBrowserCloseWindowListener {
	public void close();
}
