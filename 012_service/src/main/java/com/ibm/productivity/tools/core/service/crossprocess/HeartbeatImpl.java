/*
 * Keeps a remote UNO heartbeat singleton alive by calling beat() every five seconds on a daemon
 * thread, and tells registered listeners when the remote object reports it is disposed.
 * startHeartbeat looks the singleton up through the component context, turns its alive check on
 * and replaces any running thread with a fresh one. stopHeartbeat flags, interrupts and joins the
 * current thread. The listener list lives on the current thread object, so listeners can only be
 * added after a start, and each start begins with an empty list. The hbeat reference is shared by
 * the outer methods and the thread, and is set to null once a DisposedException is caught.
 */
package com.ibm.productivity.tools.core.service.crossprocess;

import com.ibm.productivity.tools.core.service.ConfigurationService;
import com.ibm.productivity.tools.core.service.HeartbeatListener;
import com.ibm.productivity.tools.core.service.HeartbeatService;
import com.ibm.productivity.tools.core.service.extend.ConfigurationServiceExtend;
import com.ibm.productivity.tools.core.service.internal.Activator;
import com.sun.star.heartbeat.XHeartbeat;
import com.sun.star.lang.DisposedException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;

public class HeartbeatImpl implements HeartbeatService {
	
	/**
	 * One instance is created per startHeartbeat call; it carries its own stop flag and listener
	 * list.
	 */
	class HeartbeatThread extends Thread {
		private final String CLAZZ = HeartbeatThread.class.getName();
		/**
		 * Guarded by synchronizing on the list itself in addHeartbeatEvent, removeHeartbeatEvent
		 * and fireDiposedEvent.
		 */
		List /* HeartbeatListener */eventListeners = new ArrayList(1);
		/**
		 * Read and written only through the synchronized accessors below, so a stop set by another
		 * thread is seen by the loop.
		 */
		private boolean shouldStop = false;

		public HeartbeatThread() {
			super();
			// As a daemon thread it does not keep the JVM running on its own.
			setDaemon(true);
		}
		
		public void run() {
			final String method = "run"; //$NON-NLS-1$
			logger.entering(CLAZZ, "run"); //$NON-NLS-1$
			while (!isShouldStop()) {
				try {
					hbeat.beat();
				} catch (DisposedException e) {
					logger.logp(Level.WARNING,CLAZZ,"run","Remote service disposed.",e); //$NON-NLS-1$ //$NON-NLS-2$
					hbeat = null;
					fireDiposedEvent();
					eventListeners.clear();
					break;
				}
				try {
					Thread.sleep(SEND_HEARTBEAT_DELAY);
				}
				catch (InterruptedException e) {
					logger.logp(Level.FINE,CLAZZ,"run","Heartbeat thread is interrupted.",e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			ConfigurationService confService = Activator.getDefault().getConfigurationService();
			// The alive check is turned off only when the extended configuration service has
			// kill-svc enabled, the remote object was not disposed and this thread is still the current one.
			if (confService instanceof ConfigurationServiceExtend && ((ConfigurationServiceExtend) confService).isKillSvcEnabled() && hbeat != null && heartbeatThread == this) {
				try {
					// Notify SODC that the service isn't running anymore
					hbeat.setEnableAliveCheck(false);
					Thread.sleep(10);
				} catch (DisposedException e) {
					logger.logp(Level.INFO,CLAZZ,"run","Remote Service is unexpectedly disposed.",e); //$NON-NLS-1$ //$NON-NLS-2$
					hbeat = null;
					fireDiposedEvent();
					eventListeners.clear();
				} catch (InterruptedException e) {
					logger.logp(Level.INFO,CLAZZ,"run","Remote Service Interrupted.",e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
			logger.exiting(CLAZZ, "run"); //$NON-NLS-1$
		}
		/**
		 * Called by the loop on this thread and by setShouldStop's callers on others, hence the
		 * shared monitor.
		 */
		public synchronized boolean isShouldStop() {
			return shouldStop;
		}
		public synchronized void setShouldStop(boolean shouldStop) {
			this.shouldStop = shouldStop;
		}
	}
	private static final String CLAZZ = HeartbeatImpl.class.getName();
	private static final Logger logger = Logger.getLogger(Activator.PLUGIN_ID);
	/**
	 * Pause between two beat() calls, and so also the longest wait before a flagged thread notices
	 * it should stop.
	 */
	private static final int SEND_HEARTBEAT_DELAY = 5000; // ms
	/**
	 * Volatile because callers replace it while the heartbeat thread and the listener methods read
	 * it.
	 */
	private volatile HeartbeatThread heartbeatThread;
	/**
	 * Cached last answer; if a lookup yields no singleton, the previous value is returned
	 * unchanged.
	 */
	private boolean isEnabled = false;
	private XHeartbeat hbeat = null;
	
	/**
	 * @see com.ibm.productivity.tools.core.service.HeartbeatService#isHeartbeatEnabled(com.sun.star.uno.XComponentContext)
	 */
	public boolean isHeartbeatEnabled(XComponentContext context) {
		final String method = "isHeartbeatEnabled"; //$NON-NLS-1$
		logger.entering(CLAZZ,method, context);
		// Every call looks the singleton up again and replaces hbeat, even when one is already
		// held.
		query(context);
		if (hbeat != null)
			isEnabled = hbeat.isEnableAliveCheck();
		logger.exiting(CLAZZ,method,Boolean.valueOf(isEnabled));
		return isEnabled;
	}
	
	private void query(XComponentContext context) {
		// UnoRuntime.queryInterface returns null when the object does not support XHeartbeat,
		// which leaves hbeat null.
		Object singleton = context.getValueByName("/singletons/com.sun.star.heartbeat.theHeartbeat"); //$NON-NLS-1$
		hbeat = UnoRuntime.queryInterface(XHeartbeat.class,singleton);
	}

	/**
	 * @see com.ibm.productivity.tools.core.service.HeartbeatService#startHeartbeat(com.sun.star.uno.XComponentContext)
	 */
	public void startHeartbeat(XComponentContext context) {
		final String method ="startHeartbeat"; //$NON-NLS-1$
		logger.entering(CLAZZ,method,context);
		// A held reference is reused; only when none is held is the singleton looked up.
		if (hbeat == null)
			isHeartbeatEnabled(context);
		if (hbeat != null) {
			logger.logp(Level.FINE,CLAZZ,method,"Heartbeat service available."); //$NON-NLS-1$
			// The alive check is switched on before the new thread sends its first beat.
			hbeat.setEnableAliveCheck(true);
			if (heartbeatThread != null && heartbeatThread.isAlive()) {
				// The old thread is only flagged, not interrupted or joined, so it may run up to
				// one more sleep; its listeners are not moved to the new thread.
				heartbeatThread.setShouldStop(true);
			}
			heartbeatThread = new HeartbeatThread();
			heartbeatThread.start();
		} else {
			// Thrown when the context yields no XHeartbeat singleton.
			throw new IllegalStateException("No Heartbeat Service available."); //$NON-NLS-1$
		}
		logger.exiting(CLAZZ, method);
	}

	/**
	 * @see com.ibm.productivity.tools.core.service.HeartbeatService#stopHeartbeat()
	 */
	public void stopHeartbeat() {
		final String method = "stopHeartbeat"; //$NON-NLS-1$
		logger.entering(CLAZZ,method);
		if (heartbeatThread != null && heartbeatThread.isAlive()) {
			heartbeatThread.setShouldStop(true);
			// The interrupt wakes the thread from its sleep so the stop takes effect without
			// waiting up to five seconds.
			heartbeatThread.interrupt();
			try {
				// Joining waits for run to finish, including the optional step that turns the
				// alive check off.
				heartbeatThread.join();
			}
			catch (InterruptedException e) {
				logger.logp(Level.FINE,CLAZZ,method,"Thread interrupted",e); //$NON-NLS-1$
			}
			logger.logp(Level.FINE,CLAZZ,method,"SODC heartbeat stopped..."); //$NON-NLS-1$
		}
		logger.exiting(CLAZZ, method);
	}
	
	public void addHeartbeatEvent(HeartbeatListener listener) {
		final String method = "addHeartbeatEvent"; //$NON-NLS-1$
		logger.entering(CLAZZ,method,listener);
		if (heartbeatThread != null) {
			synchronized (heartbeatThread.eventListeners) {
				// Duplicates are found with equals; a second add is logged and ignored.
				if (!heartbeatThread.eventListeners.contains(listener))
					heartbeatThread.eventListeners.add(listener);
				else
					logger.logp(Level.WARNING,CLAZZ,method,"Add duplicated HeartbeatListener {0}.",listener); //$NON-NLS-1$
			}
		}
		logger.exiting(CLAZZ, method);
	}
	
	public void removeHeartbeatEvent(HeartbeatListener listener) {
		final String method = "removeHeartbeatEvent"; //$NON-NLS-1$
		logger.entering(CLAZZ,method,listener);
		if (heartbeatThread != null) {
			synchronized (heartbeatThread.eventListeners) {
				heartbeatThread.eventListeners.remove(listener);
			}
		}
		logger.exiting(CLAZZ, method);
	}
	
	private void fireDiposedEvent() {
		final String method = "fireDiposedEvent"; //$NON-NLS-1$
		logger.entering(CLAZZ,method);
		
		HeartbeatListener listeners[] = null;
		if (heartbeatThread != null) {
			synchronized (heartbeatThread.eventListeners) {
				// The snapshot is taken under the lock and the callbacks run outside it, so
				// listeners may add or remove themselves while being notified.
				listeners = (HeartbeatListener[]) heartbeatThread.eventListeners.toArray(new HeartbeatListener[heartbeatThread.eventListeners.size()]);
			}
			for (int i=0; i < listeners.length; i++) {
				final HeartbeatListener listener = listeners[i];
				// Each listener runs in its own SafeRunner, so an exception from one is logged and
				// the rest are still called.
				SafeRunner.run(new ISafeRunnable() {
					public void run() throws Exception {
						listener.unexpectedDisposed();
					}
	
					public void handleException(Throwable t) {
						logger.logp(Level.WARNING,CLAZZ,method,"Error occured when firing unpexpectedDisposed().",t); //$NON-NLS-1$
					}										
				});
			}
		}
		logger.exiting(CLAZZ, method);
	}

	public void euthanatize() {
		// Does nothing when no remote reference is held, for example after the remote object was
		// disposed.
		if (hbeat != null)
			hbeat.euthanatize();
	}
}
