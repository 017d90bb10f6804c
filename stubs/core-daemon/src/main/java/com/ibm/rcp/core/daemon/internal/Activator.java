// Stand-in part of the platform's command dispatcher: keeps the bundle context.
package com.ibm.rcp.core.daemon.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	static BundleContext context;

	public void start(BundleContext context) {
		Activator.context = context;
	}

	public void stop(BundleContext context) {
		Activator.context = null;
	}
}
