// Stand-in for the platform's com.ibm.rcp.platform.RcpPlatform: holds the shutdown listeners, which the
// personality framework asks before a personality's window closes and before the workbench shuts down.
package com.ibm.rcp.platform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.ILog;

public class RcpPlatform {

	private static final List<IShutdownListener2> shutdownListeners = new CopyOnWriteArrayList<>();

	private RcpPlatform() {
	}

	public static void addShutdownListener(IShutdownListener2 listener) {
		if (listener != null && !shutdownListeners.contains(listener))
			shutdownListeners.add(listener);
	}

	public static void removeShutdownListener(IShutdownListener2 listener) {
		shutdownListeners.remove(listener);
	}

	/** Asks every listener about the personality's shutdown; the first false vetoes it. */
	public static boolean handlePersonalityShutdown(String personalityId) {
		for (IShutdownListener2 listener : shutdownListeners) {
			boolean ok = listener.handlePersonalityShutdown(personalityId);
			ILog.of(RcpPlatform.class).info("Shutdown listener " + listener.getClass().getName() //$NON-NLS-1$
					+ ".handlePersonalityShutdown(" + personalityId + ") returned " + ok); //$NON-NLS-1$ //$NON-NLS-2$
			if (!ok)
				return false;
		}
		return true;
	}

	/** Asks every listener about the platform's shutdown; the first false vetoes it. */
	public static boolean handleShutdown() {
		for (IShutdownListener2 listener : shutdownListeners) {
			boolean ok = listener.handleShutdown();
			ILog.of(RcpPlatform.class).info("Shutdown listener " + listener.getClass().getName() //$NON-NLS-1$
					+ ".handleShutdown() returned " + ok); //$NON-NLS-1$
			if (!ok)
				return false;
		}
		return true;
	}
}
