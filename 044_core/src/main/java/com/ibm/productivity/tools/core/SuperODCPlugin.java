package com.ibm.productivity.tools.core;

import com.ibm.productivity.tools.core.service.ConnectionService;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The plugin class of the core bundle.
 */
public class SuperODCPlugin extends AbstractUIPlugin {

	public static final String ID = "com.ibm.productivity.tools.core"; //$NON-NLS-1$

	private static SuperODCPlugin plugin;

	private BundleContext context;

	private ServiceReference connServiceRef;

	public SuperODCPlugin() {
		plugin = this;
	}

	public static SuperODCPlugin getDefault() {
		return plugin;
	}

	public static SuperODCPlugin getInstance() {
		return plugin;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		this.context = context;
	}

	public void stop(BundleContext context) throws Exception {
		if (connServiceRef != null) {
			context.ungetService(connServiceRef);
			connServiceRef = null;
		}
		super.stop(context);
	}

	/**
	 * Gets the office connection service registered by the core service bundle.
	 * 
	 * @return the connection service, or null when none is registered
	 */
	public ConnectionService getConnectionService() {
		if (connServiceRef == null) {
			connServiceRef = context.getServiceReference(ConnectionService.class.getName());
			if (connServiceRef == null)
				return null;
		}
		return (ConnectionService) context.getService(connServiceRef);
	}
}
