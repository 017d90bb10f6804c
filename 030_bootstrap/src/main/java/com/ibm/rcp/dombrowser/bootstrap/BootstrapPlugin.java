package com.ibm.rcp.dombrowser.bootstrap;

import org.eclipse.core.runtime.Plugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class BootstrapPlugin extends Plugin {
	//The shared instance.
	private static BootstrapPlugin plugin;
	
	/**
	 * The constructor.
	 */
	public BootstrapPlugin() {
		super();
		// The framework creates the single instance; getDefault returns null until then.
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static BootstrapPlugin getDefault() {
		return plugin;
	}
}
