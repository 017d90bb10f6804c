/*
 * Finds the OS UI service through OSGi. The first call opens one ServiceTracker on the UI plugin's
 * bundle context and keeps it for reuse. Each call returns the service the tracker currently
 * holds, or null when none is registered, so every caller must handle null.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.services.ui.os.OSUIService;
import com.ibm.rcp.ui.internal.RCPUIPlugin;

import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/***************************************************************************************
  * Utility class to manage the obtaining of the OS UI Service. 
 **************************************************************************************/
class OSServiceHelper {
	
	private static ServiceTracker osServicetracker;

	static Class osUIServiceClass = null;
	
	/**
	 * 
	 * @return OSUIService
	 */
	public static OSUIService getOSService() {
		// The tracker is created only once; the service class name is resolved through the cached
		// Class object.
		if (osServicetracker == null) {
			BundleContext bc = RCPUIPlugin.getDefault().getBundleContext();
			osServicetracker = new ServiceTracker(bc, (osUIServiceClass == null) ? 
					(osUIServiceClass = getClass("com.ibm.rcp.services.ui.os.OSUIService")).getName() : osUIServiceClass.getName(), null);
			osServicetracker.open();
		}
		OSUIService osUIService = null;
		// Once created, the tracker is kept, so this check always passes; getService may still
		// return null if no service is registered.
		if (osServicetracker != null)
			osUIService = (OSUIService)osServicetracker.getService();

		return osUIService;
	}
	
	private static Class getClass(String clazz) {
        try {
            return Class.forName(clazz);
        } catch (ClassNotFoundException e) { 
            throw new NoClassDefFoundError(e.getMessage());
        } 
	}
	
}
