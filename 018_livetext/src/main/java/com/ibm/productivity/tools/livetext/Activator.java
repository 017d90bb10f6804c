/*
 * Plug-in class that keeps its instance in a static field from construction until stop, so
 * getDefault returns null once the bundle stops. On start it sets the PROP_ENABLE preference
 * default.
 */
package com.ibm.productivity.tools.livetext;

import com.ibm.productivity.tools.livetext.preference.PreferenceConstants;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class of Live Text. Live Text is on by default.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.productivity.tools.livetext"; //$NON-NLS-1$

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// A default applies only while the store holds no value of its own for the key.
		getPreferenceStore().setDefault(PreferenceConstants.PROP_ENABLE, true);
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
