/*
 * Holds a static table of OSGi ServiceTrackers keyed by service interface name. The table is
 * filled lazily: the first getTracker or setTracker on an empty table calls initTrackers. That
 * opens trackers for EventAdmin and the property broker service using the activator's bundle
 * context. startEventAdminBundle tries to start the event bundle and reports whether that worked.
 */
package com.ibm.rcp.internal.portletcontainer.communication;

import com.ibm.rcp.internal.portletcontainer.PortletContainerBundleActivator;
import com.ibm.rcp.internal.util.BundleManager;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

public class ServiceTrackers {
	public static ServiceTracker tracker;
	/**
	 * Keys are class names such as "org.osgi.service.event.EventAdmin". Values are ServiceTrackers
	 * or whatever setTracker stores.
	 */
	public static Hashtable trackers = new Hashtable();
	static Class eventAdminClassCache;
	static Class propertyBrokerClassCache;

	public static void initTrackers() {
		// Any Throwable ends the method quietly. If EventAdmin cannot be loaded, no tracker is
		// stored. If only the property broker class is missing, the EventAdmin tracker is already
		// in the table.
		try {
			BundleContext context = PortletContainerBundleActivator.getBundleContext();
			if (eventAdminClassCache == null) {
				try {
					eventAdminClassCache = Class.forName("org.osgi.service.event.EventAdmin");
				} catch (ClassNotFoundException e) 		{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			ServiceTracker eventAdminTracker = new ServiceTracker(context, eventAdminClassCache.getName(), null);
			// open starts tracking, so the tracker reports matching services as they are
			// registered.
			eventAdminTracker.open();
			if (eventAdminClassCache == null) {
				try {
					eventAdminClassCache = Class.forName("org.osgi.service.event.EventAdmin");
				} catch (ClassNotFoundException e) 		{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			trackers.put(eventAdminClassCache.getName(), eventAdminTracker);

			if (propertyBrokerClassCache == null) {
				try {
					propertyBrokerClassCache = Class.forName("com.ibm.rcp.propertybroker.service.PropertyBrokerService");
				} catch (ClassNotFoundException e) 		{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			ServiceTracker propertyBrokerTracker = new ServiceTracker(context, propertyBrokerClassCache.getName(), null);
			propertyBrokerTracker.open();
			if (propertyBrokerClassCache == null) {
				try {
					propertyBrokerClassCache = Class.forName("com.ibm.rcp.propertybroker.service.PropertyBrokerService");
				} catch (ClassNotFoundException e) 		{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			trackers.put(propertyBrokerClassCache.getName(), propertyBrokerTracker);
		} catch (Throwable t) {
			// ignored so the container works without EventAdmin;
			// lookups of a missing tracker then simply return null
		}
	}

	public static void setTracker(String key, Object value) {
		// Initialization runs only while the table is empty. After a first setTracker adds an
		// entry, a failed init is never retried. The put comes after the init, so it can replace a
		// tracker the init created under the same key.
		if (trackers.size() == 0)
			initTrackers();
		
		trackers.put(key, value);
	}
	
	public static Object getTracker(String key) {
		if (trackers.size() == 0)
			initTrackers();
		
		return trackers.get(key);
	}
	
	public static boolean startEventAdminBundle(){
		try {
			// Starts the bundle by its symbolic name. Any Throwable from BundleManager is turned
			// into a false result.
			BundleManager.start("org.eclipse.equinox.event");
			return true;
		} 
		catch (Throwable t) {
			return false;
		}		
	}


}
