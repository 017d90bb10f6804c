/*
 * Base web browser that stores its construction id; its close does nothing and returns false.
 */
package com.ibm.rcp.ui.internal.browser.external;

import org.eclipse.ui.browser.IWebBrowser;

public abstract class AbstractWebBrowser implements IWebBrowser {
	private String id;
	public AbstractWebBrowser(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public boolean close() {
		return false;
	}
}
