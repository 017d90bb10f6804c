/*
 * Lazily created singleton that registers itself once as a termination listener on the plug-in's
 * connection service. It passes each disposing notification on to the IServiceExitListener objects
 * added to it.
 */
package com.ibm.productivity.tools.core.recovery;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the office process ends: it listens for the termination of the
 * connection service's office connection.
 */
public class ServiceExitManager implements XEventListener {

	private static ServiceExitManager instance;

	private final List listeners = new ArrayList();

	private boolean registered;

	public static synchronized ServiceExitManager getDefault() {
		if (instance == null)
			instance = new ServiceExitManager();
		return instance;
	}

	public synchronized void addListener(IServiceExitListener listener) {
		// Registration is retried on each add until the plug-in and its connection service exist;
		// listeners added before then are kept.
		if (!registered) {
			ConnectionService service = SuperODCPlugin.getDefault() == null ? null
					: SuperODCPlugin.getDefault().getConnectionService();
			if (service != null) {
				service.addTerminatedListener(this);
				registered = true;
			}
		}
		// A listener already present by equals is ignored, so each one is told once per event.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeListener(IServiceExitListener listener) {
		listeners.remove(listener);
	}

	/** The office connection ended: every listener is told. */
	public void disposing(EventObject event) {
		IServiceExitListener[] current;
		synchronized (this) {
			// The copy is taken under the lock and the handlers run outside it, so a handler may
			// add or remove listeners during notification.
			current = (IServiceExitListener[]) listeners.toArray(new IServiceExitListener[listeners.size()]);
		}
		for (int i = 0; i < current.length; i++)
			current[i].handleEvent();
	}
}
