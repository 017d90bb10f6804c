// Stand-in part of the platform's personality framework: the bundle activator. It registers the switcher
// (TabbedPerspectiveSwitcher) as the SwitcherService of both launcher generations and tracks EventAdmin.
package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.util.tracker.ServiceTracker;

public class Activator implements BundleActivator {

	private static ServiceTracker<EventAdmin, EventAdmin> eventAdmin;
	private static final TabbedPerspectiveSwitcher switcherService = new TabbedPerspectiveSwitcher();
	private ServiceRegistration<?> switcher;

	public void start(BundleContext context) throws Exception {
		switcher = context.registerService(new String[] { com.ibm.rcp.ui.launcher.SwitcherService.class.getName(),
				com.ibm.rcp.jface.launcher.SwitcherService.class.getName() }, switcherService, null);
		eventAdmin = new ServiceTracker<>(context, EventAdmin.class, null);
		eventAdmin.open();
	}

	public void stop(BundleContext context) throws Exception {
		switcher.unregister();
		eventAdmin.close();
		eventAdmin = null;
	}

	/** The switcher registered as the SwitcherService. */
	public static TabbedPerspectiveSwitcher getSwitcher() {
		return switcherService;
	}

	/** Delivers the event synchronously to its handlers. */
	static void sendEvent(Event event) {
		EventAdmin admin = eventAdmin == null ? null : eventAdmin.getService();
		if (admin != null)
			admin.sendEvent(event);
		else
			Personalities.log("No EventAdmin: event " + event.getTopic() + " not delivered"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
