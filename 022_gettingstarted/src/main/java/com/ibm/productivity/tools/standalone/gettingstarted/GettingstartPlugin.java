/*
 * Plug-in class that keeps its instance in a static field from construction until stop. It holds a
 * small synchronized map of string properties shared by the page's code, and getContentLocation
 * turns the bundle's content folder into a file URL for the browser.
 */
package com.ibm.productivity.tools.standalone.gettingstarted;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in of the getting-started page: its shared properties (such as the page's perspective id
 * under PAGE_ID) and the location of the page's content.
 */
public class GettingstartPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.productivity.tools.standalone.gettingstarted"; //$NON-NLS-1$

	/** Key of the perspective id of the page. */
	public static final String PAGE_ID = "gettingstarted.page.id"; //$NON-NLS-1$

	private static final String CONTENT_FOLDER = "content/"; //$NON-NLS-1$
	private static final String START_PAGE = "index.html"; //$NON-NLS-1$

	private static GettingstartPlugin plugin;

	/**
	 * Raw map holding only String values from setProperty; both accessors synchronize on the
	 * plug-in, so callers on other threads see consistent values.
	 */
	private final Map properties = new HashMap();

	public GettingstartPlugin() {
		plugin = this;
	}

	public static GettingstartPlugin getDefault() {
		return plugin;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public synchronized void setProperty(String key, String value) {
		properties.put(key, value);
	}

	public synchronized String getProperty(String key) {
		return (String) properties.get(key);
	}

	/**
	 * @return the file URL of the start page; the content folder is extracted as a whole, so the
	 *         page's relative links reach its files
	 */
	public String getContentLocation() {
		try {
			// getEntry returns null when the bundle has no content folder.
			URL folder = FileLocator.toFileURL(getBundle().getEntry(CONTENT_FOLDER));
			// The folder URL ends with a slash, so appending gives a URL such as
			// file:/x/content/index.html.
			return folder.toExternalForm() + START_PAGE;
		} catch (IOException e) {
			getLog().error("Getting started content not found", e); //$NON-NLS-1$
			// Callers get null when the folder cannot be turned into a file URL, and must handle
			// that.
			return null;
		}
	}
}
