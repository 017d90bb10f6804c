// Stand-in for the platform's com.ibm.rcp.ui.internal.RCPUIPlugin: the activator of bundle com.ibm.rcp.ui,
// giving callers its BundleContext.
package com.ibm.rcp.ui.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class RCPUIPlugin extends AbstractUIPlugin {

	private static RCPUIPlugin plugin;

	private BundleContext context;

	public RCPUIPlugin() {
		plugin = this;
	}

	public static RCPUIPlugin getDefault() {
		return plugin;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		this.context = context;
	}

	public void stop(BundleContext context) throws Exception {
		this.context = null;
		super.stop(context);
	}

	public BundleContext getBundleContext() {
		return context;
	}
}
