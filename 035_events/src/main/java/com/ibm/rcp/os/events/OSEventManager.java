package com.ibm.rcp.os.events;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the plumbing between the native implementation of
 * the operating system event manager and the upper layer of Java code. This
 * class implements the portable method calls and routes them to the
 * platform-specific back-end.
 */
public class OSEventManager
{
	private static Class cachedClass;
	/**
	 * Whichever static initializer runs first assigns cachedClass, and later ones reuse it.
	 */
	private static final String CLAZZ_NAME = (cachedClass != null ? cachedClass
			: (cachedClass = OSEventManager.class)).getName();

	private static final String PKG = (cachedClass != null ? cachedClass
			: (cachedClass = OSEventManager.class)).getPackage().getName();
	/**
	 * The bundle name is the package plus its last segment, e.g. "com.ibm.rcp.os.events" gives
	 * "com.ibm.rcp.os.events.events".
	 */
	private static final String LOG_RB = PKG
			+ "." + PKG.substring(PKG.lastIndexOf('.') + 1); //$NON-NLS-1$
	private static Logger _logger = Logger.getLogger(PKG, LOG_RB);

	private static final String IMPL_CLAZZ =
		"com.ibm.rcp.os.events.OSEventMgrImpl"; //$NON-NLS-1$
	private static Class implClass = null;
	public static final String ATT_NAME = "name";
	public static final String ATT_KEY = "key";
	public static final String ATT_CLASS = "class";
	private static IOSEventManager _instance = null;
	private static OSEventManager _us = null;

	/**
	 * This method provides global access to the portable operating system event
	 * manager implementation.
	 * @return IOSEventManager an instance of the os event manager, or a no-op
	 *         manager if no implementation is available.
	 * @see com.ibm.rcp.os.events.IOSEventManager#firePBEvent(int)
	 */
	public static IOSEventManager getInstance()
	{
		if (_instance != null) return _instance;
		if (_us == null) {
			_us = new OSEventManager();
		}

		try {
			// The class is loaded by name so the platform implementation may be absent.
			implClass = Class.forName(IMPL_CLAZZ);
		}
		catch (ClassNotFoundException ex) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.logp(Level.FINER, CLAZZ_NAME,
						"IOSEventManager", //$NON-NLS-1$
						"warn.unable.to.load.impl.oseventmanager", //$NON-NLS-1$
						ex);
			}
		}

		try {
			if (implClass != null) {
				// The implementation needs an accessible no-argument constructor. Instantiation or
				// access failures are ignored and fall through to the no-op manager.
				_instance = (IOSEventManager) implClass.newInstance();
			}
		}
		catch (InstantiationException ex) {
		}
		catch (IllegalAccessException ex) {
		}
	
		if (_instance == null) {
			// Callers never receive null. Without an implementation, events and listeners are
			// silently dropped.
			_instance = _us.new NullOSEventManager();
		}

		return _instance;
	}

	private OSEventManager()
	{
	}

	/**
	 * This class implements the operating system event manager for the cases
	 * when no actual implementation of the class is found.
	 */
	class NullOSEventManager implements IOSEventManager
	{

		NullOSEventManager()
		{
		}

		public void addListener(final IOSEventListener listener)
		{
		}

		public void firePBEvent(final int event)
		{
		}

		public void removeListener(final IOSEventListener listener)
		{
		}
	}
}
