package com.ibm.rcp.editor.addin;

import com.ibm.rcp.editor.addin.monitor.EAFMonitor;

import java.util.logging.Logger;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class EAFPlugin extends AbstractUIPlugin {

	/**
	 * Bundle ID for EAF
	 */
	public static final String PLUGIN_ID = "com.ibm.rcp.editor.addin";

	// The set of logger for the plug-in
	private static final Logger LOGGER = Logger.getLogger(EAFPlugin.class
			.toString());

	// The shared instance
	private static EAFPlugin plugin;

	/**
	 * The constructor
	 */
	public EAFPlugin() {
		super();
		// getDefault() returns null until the framework has constructed this activator.
		plugin = this;
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static EAFPlugin getDefault() {
		return plugin;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		super.start(bundleContext);
		// The monitor starts only after the bundle has started and is stopped before it stops, so
		// it never runs outside the bundle's active life.
		EAFMonitor.getMonitor().startMonitor();
		LOGGER.info(LogMessage.EAFPlugin_EAF_Plugin_Started);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		EAFMonitor.getMonitor().stopMonitor();
		super.stop(bundleContext);
		LOGGER.info(LogMessage.EAFPlugin_EAF_Plugin_Stopped);
	}
}
