// Stand-in part of the platform's OS UI services: registers the OSUIService.
package com.ibm.rcp.services.ui.os.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import com.ibm.rcp.services.ui.os.OSUIService;

public class Activator implements BundleActivator {

	private ServiceRegistration registration;

	public void start(BundleContext context) {
		registration = context.registerService(OSUIService.class.getName(), new X11OSUIService(), null);
	}

	public void stop(BundleContext context) {
		registration.unregister();
	}
}
