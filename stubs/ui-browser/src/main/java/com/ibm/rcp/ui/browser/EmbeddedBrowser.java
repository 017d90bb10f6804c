// Stand-in for the platform's com.ibm.rcp.ui.browser.EmbeddedBrowser: the browser of a browser view, over SWT's
// Browser (in a WebBrowser). It has a location field, keeps the history of visited pages (while enabled, for the
// configured number of days), sets cookies, and tells its listeners about location, title, completed documents,
// new windows (shown in a new browser view by the open-window listener) and close requests.
// Configuration keys: ID, initialURL, homeURL, enableHistory, PersistingHistoryDays, webBrowser (the widget, reused
// when it is handed over from a closed view) and openWindow ("true": the view receives a window the page opens).
package com.ibm.rcp.ui.browser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;

import com.ibm.rcp.browser.service.WebBrowser;

public class EmbeddedBrowser {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private final String id;
	private final Map config;
	private final BrowserConfig browserConfig;
	private final Combo urlCombo;
	private final WebBrowser webBrowser;
	private String title;
	private boolean historyEnabled;
	private int historyDays;
	/** Visited pages: {url, time of the visit}. */
	private final List history = new ArrayList();

	private final List closeListeners = new ArrayList();
	private final List documentListeners = new ArrayList();
	private final List locationListeners = new ArrayList();
	private final List openWindowListeners = new ArrayList();
	private final List titleListeners = new ArrayList();

	public EmbeddedBrowser(String id, Composite parent, Map config) {
		this.id = id;
		this.config = config;
		this.browserConfig = new BrowserConfig(config);
		historyEnabled = !"false".equalsIgnoreCase(String.valueOf(config.get("enableHistory"))); //$NON-NLS-1$ //$NON-NLS-2$
		historyDays = parseDays(config.get("PersistingHistoryDays")); //$NON-NLS-1$
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = layout.marginHeight = 0;
		layout.verticalSpacing = 2;
		parent.setLayout(layout);
		urlCombo = new Combo(parent, SWT.DROP_DOWN);
		urlCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		urlCombo.addListener(SWT.DefaultSelection, e -> setUrl(urlCombo.getText()));
		urlCombo.addListener(SWT.Selection, e -> setUrl(urlCombo.getText()));
		Object handedOver = config.get("webBrowser"); //$NON-NLS-1$
		boolean reused = handedOver instanceof WebBrowser && !((WebBrowser) handedOver).isDisposed();
		if (reused) {
			webBrowser = (WebBrowser) handedOver;
			Shell holder = webBrowser.getShell();
			webBrowser.setParent(parent);
			if ("true".equals(holder.getData("NeedDispose"))) //$NON-NLS-1$ //$NON-NLS-2$
				holder.dispose();
		} else {
			webBrowser = new WebBrowser(parent, SWT.NONE);
		}
		webBrowser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		config.put("webBrowser", webBrowser); //$NON-NLS-1$
		hook(webBrowser.getBrowser());
		BrowserFactory.register(id, this);
		parent.layout(true, true);
		if (reused) {
			urlCombo.setText(String.valueOf(webBrowser.getUrl()));
		} else if (!"true".equals(config.get("openWindow"))) { //$NON-NLS-1$ //$NON-NLS-2$
			String url = (String) config.get("initialURL"); //$NON-NLS-1$
			setUrl(url != null ? url : browserConfig.getHomeURL() != null ? browserConfig.getHomeURL() : "about:blank"); //$NON-NLS-1$
		}
	}

	private static int parseDays(Object days) {
		try {
			return Integer.parseInt(String.valueOf(days));
		} catch (NumberFormatException e) {
			return 30;
		}
	}

	private void hook(Browser b) {
		b.addLocationListener(new org.eclipse.swt.browser.LocationListener() {
			public void changing(org.eclipse.swt.browser.LocationEvent e) {
				EmbeddedBrowserLocationEvent event = new EmbeddedBrowserLocationEvent(e.location);
				for (Object l : copy(locationListeners))
					((EmbeddedBrowserLocationListener) l).changing(event);
			}

			public void changed(org.eclipse.swt.browser.LocationEvent e) {
				if (e.top) {
					if (!urlCombo.isDisposed())
						urlCombo.setText(e.location);
					record(e.location);
				}
				EmbeddedBrowserLocationEvent event = new EmbeddedBrowserLocationEvent(e.location);
				for (Object l : copy(locationListeners))
					((EmbeddedBrowserLocationListener) l).changed(event);
			}
		});
		b.addTitleListener(e -> {
			title = e.title;
			EmbeddedBrowserTitleEvent event = new EmbeddedBrowserTitleEvent(e.title);
			for (Object l : copy(titleListeners))
				((EmbeddedBrowserTitleListener) l).changed(event);
		});
		b.addProgressListener(new ProgressAdapter() {
			public void completed(ProgressEvent e) {
				EmbeddedBrowserDocumentCompleteEvent event = new EmbeddedBrowserDocumentCompleteEvent(EmbeddedBrowser.this);
				for (Object l : copy(documentListeners))
					((EmbeddedBrowserDocumentCompleteListener) l).changed(event);
			}
		});
		b.addCloseWindowListener(e -> {
			for (Object l : copy(closeListeners))
				((EmbeddedBrowserCloseWindowListener) l).close();
		});
		b.addOpenWindowListener(e -> {
			String newId = "EmbeddedBrowser" + System.nanoTime(); //$NON-NLS-1$
			Map newConfig = new java.util.HashMap();
			newConfig.put("ID", newId); //$NON-NLS-1$
			newConfig.put("openWindow", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			BrowserFactory.setBrowserConfigMap(newId, newConfig);
			EmbeddedBrowserOpenWindowEvent event = new EmbeddedBrowserOpenWindowEvent(newId);
			for (Object l : copy(openWindowListeners))
				((EmbeddedBrowserOpenWindowListener) l).onBeforeOpenWindow(event);
			EmbeddedBrowser opened = event.isInitialized() ? BrowserFactory.getBrowser(newId) : null;
			if (opened != null) {
				e.browser = opened.getWebBrowser().getBrowser();
				EmbeddedBrowserWindowEvent after = new EmbeddedBrowserWindowEvent(newId);
				for (Object l : copy(openWindowListeners))
					((EmbeddedBrowserOpenWindowListener) l).onAfterOpenWindow(after);
			}
		});
	}

	private static Object[] copy(List list) {
		synchronized (list) {
			return list.toArray();
		}
	}

	private void record(String url) {
		if (!historyEnabled || url == null || url.equals("about:blank")) //$NON-NLS-1$
			return;
		history.add(new Object[] { url, Long.valueOf(System.currentTimeMillis()) });
		prune();
		if (!urlCombo.isDisposed() && urlCombo.indexOf(url) < 0)
			urlCombo.add(url, 0);
	}

	/** Drops the visits older than the days history is kept. */
	private void prune() {
		long oldest = System.currentTimeMillis() - historyDays * DAY;
		for (Iterator i = history.iterator(); i.hasNext();)
			if (((Long) ((Object[]) i.next())[1]).longValue() < oldest)
				i.remove();
		if (!urlCombo.isDisposed()) {
			String shown = urlCombo.getText();
			urlCombo.removeAll();
			for (int i = history.size() - 1; i >= 0; i--) {
				String url = (String) ((Object[]) history.get(i))[0];
				if (urlCombo.indexOf(url) < 0)
					urlCombo.add(url);
			}
			urlCombo.setText(shown);
		}
	}

	public String getId() { return id; }
	public WebBrowser getWebBrowser() { return webBrowser; }
	public BrowserConfig getBrowserConfig() { return browserConfig; }
	public Combo getUrlCombo() { return urlCombo; }

	public boolean setUrl(String url) {
		return webBrowser.setUrl(url);
	}

	public String getUrl() {
		return webBrowser.getUrl();
	}

	/** The current URL and title: {url, title}. */
	public String[] getUrlTitle() {
		if (webBrowser.isDisposed())
			return null;
		return new String[] { webBrowser.getUrl(), title };
	}

	/** Sets a cookie ("name=value; ...") for the URL, for every page the browsers load. */
	public boolean setCookie(String url, String cookie) {
		return Browser.setCookie(cookie, url);
	}

	public void enableHistory() {
		historyEnabled = true;
		config.put("enableHistory", "true"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void disableHistory() {
		historyEnabled = false;
		config.put("enableHistory", "false"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void deleteHistory() {
		history.clear();
		if (!urlCombo.isDisposed())
			urlCombo.removeAll();
	}

	public void setPersistingHistoryDays(Integer days) {
		historyDays = days.intValue();
		config.put("PersistingHistoryDays", days.toString()); //$NON-NLS-1$
		prune();
	}

	/** Disposes the browser's own controls and actions, leaving the web browser to be handed over. */
	public void disposePartControl(IActionBars actionBars) {
		BrowserFactory.unregister(id, this);
		if (!urlCombo.isDisposed())
			urlCombo.dispose();
		if (actionBars != null) {
			actionBars.getToolBarManager().removeAll();
			actionBars.updateActionBars();
		}
	}

	/** The view is gone: the browser leaves the factory (its widget goes with the view's controls). */
	public void dispose() {
		BrowserFactory.unregister(id, this);
	}

	public void addCloseWindowListener(EmbeddedBrowserCloseWindowListener l) { synchronized (closeListeners) { closeListeners.add(l); } }
	public void removeCloseWindowListener(EmbeddedBrowserCloseWindowListener l) { synchronized (closeListeners) { closeListeners.remove(l); } }
	public void addDocumentCompleteListener(EmbeddedBrowserDocumentCompleteListener l) { synchronized (documentListeners) { documentListeners.add(l); } }
	public void removeDocumentCompleteListener(EmbeddedBrowserDocumentCompleteListener l) { synchronized (documentListeners) { documentListeners.remove(l); } }
	public void addLocationListener(EmbeddedBrowserLocationListener l) { synchronized (locationListeners) { locationListeners.add(l); } }
	public void removeLocationListener(EmbeddedBrowserLocationListener l) { synchronized (locationListeners) { locationListeners.remove(l); } }
	public void addOpenWindowListener(EmbeddedBrowserOpenWindowListener l) { synchronized (openWindowListeners) { openWindowListeners.add(l); } }
	public void removeOpenWindowListener(EmbeddedBrowserOpenWindowListener l) { synchronized (openWindowListeners) { openWindowListeners.remove(l); } }
	public void addTitleListener(EmbeddedBrowserTitleListener l) { synchronized (titleListeners) { titleListeners.add(l); } }
	public void removeTitleListener(EmbeddedBrowserTitleListener l) { synchronized (titleListeners) { titleListeners.remove(l); } }
}
