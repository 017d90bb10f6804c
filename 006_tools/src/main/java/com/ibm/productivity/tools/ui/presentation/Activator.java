/*
 * Keeps the running plug-in instance in a static field that start sets and stop clears, so
 * getDefault returns null before start and after stop. getImageDescriptor resolves a name inside
 * this plug-in's icons folder, for example "new.gif" becomes "icons/new.gif".
 */
package com.ibm.productivity.tools.ui.presentation;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the presentation editor plug-in.
 */
public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.ibm.productivity.tools.ui.presentation";

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after the superclass has started, so a caller of getDefault never gets a
		// half-started plug-in.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so no caller receives a plug-in that is shutting
		// down.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * The image descriptor of a file in this plug-in's icons folder.
	 */
	public static ImageDescriptor getImageDescriptor(String name) {
		return imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + name);
	}
}
