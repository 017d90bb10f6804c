/*
 * Bundle activator of the core bundle. At start it registers an OfficeConfigurationService whose
 * profile folder is "office-profile" under the bundle's state location. It hands out the
 * connection service, whose reference is looked up on first request and then cached. At stop it
 * disconnects that service if it was fetched and still connected, releases it, and then
 * unregisters the configuration. The static instance is set by the constructor, so getDefault and
 * getInstance return null until the framework creates the plugin.
 */
package com.ibm.productivity.tools.core;

import com.ibm.productivity.tools.core.internal.core.OfficeConfigurationService;
import com.ibm.productivity.tools.core.service.ConfigurationService;
import com.ibm.productivity.tools.core.service.ConnectionService;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * The plugin class of the core bundle.
 */
public class SuperODCPlugin extends AbstractUIPlugin {

	public static final String ID = "com.ibm.productivity.tools.core"; //$NON-NLS-1$

	private static SuperODCPlugin plugin;

	private BundleContext context;

	private ServiceReference connServiceRef;

	private ServiceRegistration confServiceReg;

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
		// The context is kept for getConnectionService, so that method works only between start
		// and stop.
		this.context = context;
		// the settings of the office process, so that the connection service is registered
		confServiceReg = context.registerService(ConfigurationService.class.getName(),
				new OfficeConfigurationService(getStateLocation().append("office-profile").toFile()), null); //$NON-NLS-1$
	}

	public void stop(BundleContext context) throws Exception {
		if (connServiceRef != null) {
			// ends the office process this program started
			ConnectionService service = (ConnectionService) context.getService(connServiceRef);
			if (service != null && service.isConnected())
				service.disconnect();
			context.ungetService(connServiceRef);
			connServiceRef = null;
		}
		confServiceReg.unregister();
		super.stop(context);
	}

	/**
	 * Gets the office connection service registered by the core service bundle.
	 * 
	 * @return the connection service, or null when none is registered
	 */
	public ConnectionService getConnectionService() {
		// Only a found reference is cached. While no connection service is registered, each call
		// looks again and returns null.
		if (connServiceRef == null) {
			connServiceRef = context.getServiceReference(ConnectionService.class.getName());
			if (connServiceRef == null)
				return null;
		}
		return (ConnectionService) context.getService(connServiceRef);
	}
}
