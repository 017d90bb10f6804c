/*
 * Bundle activator that registers ConnectionService once a ConfigurationService exists, either
 * right away or through a ServiceTracker that waits for one. It keeps a static instance so other
 * classes reach the configuration and heartbeat services through getDefault(). The heartbeat
 * service is not registered at start; ConnectionFactory asks for it on first use. stop unregisters
 * both registrations and releases the configuration service.
 */
package com.ibm.productivity.tools.core.service.internal;

import com.ibm.productivity.tools.core.service.ConfigurationService;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.ibm.productivity.tools.core.service.HeartbeatService;
import com.ibm.productivity.tools.core.service.crossprocess.HeartbeatImpl;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
public class Activator implements BundleActivator {
	
	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.productivity.tools.core.service"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
		
	/**
	 * Set only when a ConfigurationService was already registered at start; otherwise the tracker
	 * is used instead.
	 */
	private ServiceReference confServiceRef = null;
	private ServiceRegistration connServiceReg = null;
	private BundleContext context;
	private ServiceTracker confServiceTracker;
	private ServiceRegistration heartbeatServiceReg = null;
	private HeartbeatImpl heartbeatService = null;
	
	/**
	 * The constructor
	 */
	public Activator()  {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(final BundleContext context) throws Exception {
		plugin = this;
		this.context = context;
		confServiceRef = context.getServiceReference(ConfigurationService.class.getName());
		// With no configuration service yet, registering the connection service is deferred until
		// the tracker sees one.
		if (confServiceRef == null) {
			confServiceTracker = new ServiceTracker(context,ConfigurationService.class.getName(),new ServiceTrackerCustomizer(){
				public Object addingService(ServiceReference ref) {
					Object rt = context.getService(ref);
					// Runs for each ConfigurationService the tracker adds; the returned object is
					// what the tracker holds and hands out later.
					registerConnectionService();
					return rt;					
				}

				public void modifiedService(ServiceReference ref, Object service) {
				}

				// Withdraws ConnectionService when the tracked configuration service goes away.
				public void removedService(ServiceReference ref, Object service) {
					if (connServiceReg != null) {
						connServiceReg.unregister();
						connServiceReg = null;
					}
				}				
			});
			confServiceTracker.open();
		}
		else {
			registerConnectionService();			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(final BundleContext context) throws Exception {
		// Heartbeat and connection registrations are withdrawn before the configuration service is
		// released.
		if (heartbeatServiceReg != null) {
			heartbeatServiceReg.unregister();
			heartbeatServiceReg = null;
		}
		
		if (connServiceReg != null) {
			connServiceReg.unregister();
			connServiceReg = null;
		}
		if (confServiceRef != null) {
			context.ungetService(confServiceRef);
			confServiceRef = null;
		}
		if (confServiceTracker != null) {
			confServiceTracker.close();
			confServiceTracker = null;
		}
		this.context = null;
		// After stop, getDefault returns null.
		plugin = null;
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
		
	public ConfigurationService getConfigurationService() {
		// The tracker takes precedence; its getService returns null while no configuration service
		// is tracked.
		if (confServiceTracker != null) {
			return (ConfigurationService) confServiceTracker.getService();
		}
		else if (confServiceRef != null) {
			return (ConfigurationService) context.getService(confServiceRef);
		}
		return null;
	}
	
	private void registerConnectionService() {
		Dictionary properties = new Hashtable();
		// Registered as a ServiceFactory, so the framework calls ConnectionFactory.getService when
		// a bundle first asks for the service.
		connServiceReg = context.registerService(ConnectionService.class.getName(), new ConnectionFactory(), properties);		
	}
	
	public void registerHeartbeatService() {
		Dictionary properties = new Hashtable();
		// Called from ConnectionFactory when it first builds its connection, only on Windows or
		// Linux.
		heartbeatService = new HeartbeatImpl();
		heartbeatServiceReg = context.registerService(HeartbeatService.class.getName(), heartbeatService, properties);		
	}
	
	public HeartbeatService getHeartbeatService() {
		// Null until registerHeartbeatService has run.
		return heartbeatService;
	}
}
