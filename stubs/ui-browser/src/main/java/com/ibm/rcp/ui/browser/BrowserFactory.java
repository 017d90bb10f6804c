// Stand-in for the platform's com.ibm.rcp.ui.browser.BrowserFactory: the configurations of the browser views
// (by view id) and the embedded browsers they show.
package com.ibm.rcp.ui.browser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BrowserFactory {

	private static final Map configs = new ConcurrentHashMap();
	private static final Map browsers = new ConcurrentHashMap();

	public static void setBrowserConfigMap(String id, Map config) {
		configs.put(id, config);
	}

	public static Map getBrowserConfigMap(String id) {
		return id == null ? null : (Map) configs.get(id);
	}

	/** The embedded browser of the view with the id, while that view is open. */
	public static EmbeddedBrowser getBrowser(String id) {
		return id == null ? null : (EmbeddedBrowser) browsers.get(id);
	}

	static void register(String id, EmbeddedBrowser browser) {
		browsers.put(id, browser);
	}

	static void unregister(String id, EmbeddedBrowser browser) {
		browsers.remove(id, browser);
	}
}
