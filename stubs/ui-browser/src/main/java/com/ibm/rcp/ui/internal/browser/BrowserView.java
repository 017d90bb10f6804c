// Stand-in for the platform's com.ibm.rcp.ui.internal.browser.BrowserView: a view showing an embedded browser
// (location field, back/forward/stop/refresh/home) whose configuration comes from getConfiguration(); its URL and
// home page are kept in the workbench's saved state (restoreState()).
package com.ibm.rcp.ui.internal.browser;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

import com.ibm.rcp.ui.browser.EmbeddedBrowser;

public abstract class BrowserView extends ViewPart {

	private static final String[] SAVED_KEYS = { "ID", "initialURL", "homeURL" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	protected EmbeddedBrowser browser;

	private IMemento memento;
	private Composite container;
	private final Listener disposeListener = e -> {
		if (browser != null)
			browser.dispose();
	};

	/** The configuration every browser view starts from. */
	public static Map getDefaultConfig() {
		Map config = new HashMap();
		config.put("homeURL", "about:blank"); //$NON-NLS-1$ //$NON-NLS-2$
		config.put("useBrowserHome", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		config.put("enableHistory", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		config.put("PersistingHistoryDays", "30"); //$NON-NLS-1$ //$NON-NLS-2$
		return config;
	}

	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
	}

	/** The configuration kept in the view's saved state, or null when it has none. */
	protected Map restoreState() {
		if (memento == null)
			return null;
		Map config = getDefaultConfig();
		for (String key : SAVED_KEYS)
			if (memento.getString(key) != null)
				config.put(key, memento.getString(key));
		return config;
	}

	public void saveState(IMemento memento) {
		super.saveState(memento);
		if (browser != null && !browser.getWebBrowser().isDisposed()) {
			memento.putString("ID", browser.getId()); //$NON-NLS-1$
			memento.putString("initialURL", browser.getUrl()); //$NON-NLS-1$
			memento.putString("homeURL", browser.getBrowserConfig().getHomeURL()); //$NON-NLS-1$
		}
	}

	protected Map getConfiguration() {
		Map config = restoreState();
		return config != null ? config : getDefaultConfig();
	}

	public void createPartControl(Composite parent) {
		container = parent;
		Map config = getConfiguration();
		String id = getViewSite().getSecondaryId() != null ? getViewSite().getSecondaryId() : (String) config.get("ID"); //$NON-NLS-1$
		browser = new EmbeddedBrowser(id, parent, config);
		registerDnDListener(browser.getUrlCombo());
		parent.addListener(SWT.Dispose, disposeListener);
		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(new Action("Back") { public void run() { browser.getWebBrowser().getBrowser().back(); } }); //$NON-NLS-1$
		toolBar.add(new Action("Forward") { public void run() { browser.getWebBrowser().getBrowser().forward(); } }); //$NON-NLS-1$
		toolBar.add(new Action("Stop") { public void run() { browser.getWebBrowser().stop(); } }); //$NON-NLS-1$
		toolBar.add(new Action("Refresh") { public void run() { browser.getWebBrowser().getBrowser().refresh(); } }); //$NON-NLS-1$
		toolBar.add(new Action("Home") { public void run() { browser.setUrl(browser.getBrowserConfig().getHomeURL()); } }); //$NON-NLS-1$
		getViewSite().getActionBars().updateActionBars();
	}

	public EmbeddedBrowser getBrowser() {
		return browser;
	}

	/** Keeps the web browser alive when the view goes (it is being handed over to another view). */
	public void removeDisposeListener() {
		if (container != null && !container.isDisposed())
			container.removeListener(SWT.Dispose, disposeListener);
		if (browser != null)
			browser.dispose();
	}

	/** Called when the page or its selection changed. */
	protected void updateSelection() {
	}

	/** Lets the view add drag and drop to the location field; none by default. */
	protected boolean registerDnDListener(Combo urlCombo) {
		return false;
	}

	public void setFocus() {
		if (browser != null && !browser.getWebBrowser().isDisposed())
			browser.getWebBrowser().setFocus();
	}
}
