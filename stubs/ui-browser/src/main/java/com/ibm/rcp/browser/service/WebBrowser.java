// Stand-in for the platform's com.ibm.rcp.browser.service.WebBrowser: the web browser widget, here a composite
// filled by SWT's Browser (WebKitGTK on Linux).
package com.ibm.rcp.browser.service;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class WebBrowser extends Composite {

	private final Browser browser;
	private boolean urlRequested;
	private org.eclipse.swt.browser.LocationEvent requestedEvent;

	public WebBrowser(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		browser = new Browser(this, style);
		// the navigation that setUrl asks for is the widget's own: its location listeners hear only of the
		// navigations the page makes (SWT's Browser reports both)
		browser.addLocationListener(org.eclipse.swt.browser.LocationListener.changingAdapter(event -> {
			requestedEvent = urlRequested ? event : null;
			urlRequested = false;
		}));
	}

	/** The SWT browser showing the pages. */
	public Browser getBrowser() {
		return browser;
	}

	public boolean setUrl(String url) {
		urlRequested = true;
		return browser.setUrl(url);
	}

	public String getUrl() {
		return browser.getUrl();
	}

	public void stop() {
		browser.stop();
	}

	/** The DOM of the page: SWT's Browser gives none, so there is no document. */
	public Object getDocument() {
		return null;
	}

	public void addLocationListener(final LocationListener listener) {
		browser.addLocationListener(new org.eclipse.swt.browser.LocationListener() {
			public void changing(org.eclipse.swt.browser.LocationEvent event) {
				if (event != requestedEvent)
					listener.changing(new LocationEvent(event));
			}

			public void changed(org.eclipse.swt.browser.LocationEvent event) {
				listener.changed(new LocationEvent(event));
			}
		});
	}
}
