/*
 * Plug-in class of the toolbox enabler. Its instance is set in start and cleared in stop, and its
 * strings come from a bundle loaded at class initialization. getResourceString never throws for a
 * missing key; it returns the key instead.
 */
package com.ibm.productivity.tools.standalone.toolbox.enabler;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class of the toolbox enabler, with its strings.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.productivity.tools.standalone.toolbox.enabler"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCES = ResourceBundle
			.getBundle("com.ibm.productivity.tools.standalone.toolbox.enabler.messages"); //$NON-NLS-1$

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set after super.start completes, so getDefault returns null until start has finished and
		// again after stop.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/** The string of the key, or the key itself when there is none. */
	public static String getResourceString(String key) {
		try {
			return RESOURCES.getString(key);
		} catch (MissingResourceException e) {
			// Returning the key shows the user something readable instead of failing.
			return key;
		}
	}
}
