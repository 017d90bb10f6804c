package com.ibm.productivity.tools.installhandler;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class InstallhandlerPlugin extends Plugin {

	//The shared instance.
	private static InstallhandlerPlugin plugin;
	
	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	/**
	 * The constructor.
	 */
	public InstallhandlerPlugin() {
		super();
		// getDefault returns the instance most recently constructed; getResourceString
		// dereferences it, so it needs a constructed plugin.
		plugin = this;
		try {
			resourceBundle= ResourceBundle.getBundle("com.ibm.productivity.tools.installhandler.InstallhandlerPluginResources");
		} catch (MissingResourceException x) {
			// A missing bundle is not fatal: the field stays null and getResourceString then
			// returns keys unchanged.
			resourceBundle = null;
		}
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static InstallhandlerPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle= InstallhandlerPlugin.getDefault().getResourceBundle();
		try {
			// A null bundle and a missing key both fall back to the key text itself.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
}
