package com.ibm.rcp.os.events;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements portable operating system event manager methods.
 * Platform-specific implementations subclass it and provide
 * {@link #doSetAllowStandby(boolean)}.
 */
public abstract class OSEventMgr implements IOSEventManager
{
	private static Class cachedClass;

	private static final String PKG = (cachedClass != null ? cachedClass
			: (cachedClass = OSEventMgr.class)).getPackage().getName();
	private static final String LOG_RB = PKG
			+ "." + PKG.substring(PKG.lastIndexOf('.') + 1); //$NON-NLS-1$
	private static Logger _logger = Logger.getLogger(PKG, LOG_RB);

	/**
	 * Listeners are notified in registration order. The list allows duplicates, so a listener
	 * added twice is notified twice.
	 */
	private List _listeners;

	public OSEventMgr()
	{
		_listeners = new ArrayList();
	}

	/**
	 * This method dispatches any power-related operating system event to all
	 * registered listeners. For query events, each listener's
	 * {@link IOSEventListener#canOSSleep()} is consulted to grant or deny the
	 * request.
	 * 
	 * @param event
	 *            the operating system event being notified.
	 * @see IOSEventListener#canOSSleep()
	 * @see Constants#OSEVENT_QUERY_STANDBY
	 * @see Constants#OSEVENT_QUERY_STANDBY_FAILED
	 * @see Constants#OSEVENT_QUERY_SUSPEND
	 * @see Constants#OSEVENT_QUERY_SUSPEND_FAILED
	 * @see Constants#OSEVENT_SUSPEND
	 * @see Constants#OSEVENT_STANDBY
	 * @see Constants#OSEVENT_RESUME_CRITICAL
	 * @see Constants#OSEVENT_RESUME_STANDBY
	 * @see Constants#OSEVENT_RESUME_SUSPEND
	 * @see Constants#OSEVENT_BATTERY_LOW
	 * @see Constants#OSEVENT_POWER_STATUS_CHANGE
	 * @see Constants#OSEVENT_RESUME_AUTOMATIC
	 * @see Constants#OSEVENT_RESUME_FROM_FAILURE
	 */
	public void firePBEvent(final int event)
	{
		// This starts as granted, so a query is allowed when there are no listeners or none of
		// them deny it.
		boolean allow = true;

		if (_logger.isLoggable(Level.FINE)) {
			// Event codes not listed here log nothing but are still dispatched.
			switch (event) {
				case Constants.OSEVENT_QUERY_SUSPEND :
					_logger
							.fine("Dispatching OSEVENT_QUERY_SUSPEND event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_QUERY_STANDBY :
					_logger
							.fine("Dispatching OSEVENT_QUERY_STANDBY event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_QUERY_SUSPEND_FAILED :
					_logger
							.fine("Dispatching OSEVENT_QUERY_SUSPEND_FAILED event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_QUERY_STANDBY_FAILED :
					_logger
							.fine("Dispatching OSEVENT_QUERY_STANDBY_FAILED event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_SUSPEND :
					_logger
							.fine("Dispatching OSEVENT_SUSPEND event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_STANDBY :
					_logger
							.fine("Dispatching OSEVENT_STANDBY event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_RESUME_CRITICAL :
					_logger
							.fine("Dispatching OSEVENT_RESUME_CRITICAL event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_RESUME_SUSPEND :
					_logger
							.fine("Dispatching OSEVENT_RESUME_SUSPEND event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_RESUME_STANDBY :
					_logger
							.fine("Dispatching OSEVENT_RESUME_STANDBY event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_BATTERY_LOW :
					_logger
							.fine("Dispatching OSEVENT_BATTERY_LOW event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_POWER_STATUS_CHANGE :
					_logger
							.fine("Dispatching OSEVENT_POWER_STATUS_CHANGE event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_RESUME_AUTOMATIC :
					_logger
							.fine("Dispatching OSEVENT_RESUME_AUTOMATIC event"); //$NON-NLS-1$
					break;
				case Constants.OSEVENT_RESUME_FROM_FAILURE :
					_logger
							.fine("Dispatching OSEVENT_RESUME_FROM_FAILURE event"); //$NON-NLS-1$
					break;
			}
		}

		List snapshot;
		synchronized (this) {
			snapshot = new ArrayList(_listeners);
		}
		Iterator iter = snapshot.iterator();

		while (iter.hasNext()) {
			IOSEventListener listener = (IOSEventListener) iter.next();

			// Any Throwable from one listener is logged and skipped, so later listeners are still
			// notified. A listener whose handleOSEvent throws is never asked canOSSleep and so
			// cannot deny.
			try {
				listener.handleOSEvent(event);

				// If a listener denies the sleep event, the OS should not
				// suspend/standby.
				if ((event == Constants.OSEVENT_QUERY_SUSPEND)
						|| (event == Constants.OSEVENT_QUERY_STANDBY)) {
					// canOSSleep is asked after handleOSEvent so the listener can answer from that
					// event. One false denies the query, yet the remaining listeners still receive
					// the event.
					if (!listener.canOSSleep()) {
						_logger
								.fine("Object (" + listener.getOSListenerDescription() //$NON-NLS-1$
												+ ") denied the OS sleep event"); //$NON-NLS-1$
						allow = false;
					}
				}
			}
			catch (Throwable ex) {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.logp(Level.FINER, OSEventMgr.class.getName(),
							"firePBEvent", "error " + //$NON-NLS-1$
									"exception caught while dispatching an OS related event", //$NON-NLS-1$
							ex);
				}
			}
		}

		// For a suspend / standby query, tell the OS whether it may proceed.
		// The listeners decide this through their canOSSleep return values.
		if ((event == Constants.OSEVENT_QUERY_SUSPEND)
				|| (event == Constants.OSEVENT_QUERY_STANDBY)) {
			// Only the two query events get a reply to the platform. FAILED, resume and status
			// events are dispatched without one.
			doSetAllowStandby(allow);
		}
	}

	public synchronized void addListener(final IOSEventListener listener)
	{
		_listeners.add(listener);
	}

	/**
	 * This removes one occurrence, matched by equals, so a listener registered twice stays
	 * registered once.
	 */
	public synchronized void removeListener(final IOSEventListener listener)
	{
		_listeners.remove(listener);
	}

	/**
	 * This method is package-private, so platform subclasses must live in this package.
	 */
	abstract void doSetAllowStandby(final boolean value);
}
