// Stand-in for the platform's browser configuration (com.ibm.rcp.ui.browser): the home page of an embedded browser.
package com.ibm.rcp.ui.browser;

import java.util.Map;

public class BrowserConfig {

	private final Map config;

	BrowserConfig(Map config) {
		this.config = config;
	}

	public String getHomeURL() {
		return (String) config.get("homeURL"); //$NON-NLS-1$
	}

	public void setHomeURL(String homeURL) {
		config.put("homeURL", homeURL); //$NON-NLS-1$
	}
}
