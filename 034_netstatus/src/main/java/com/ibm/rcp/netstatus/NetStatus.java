package com.ibm.rcp.netstatus;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A factory class for obtaining an instance of the status of net adapter.
 * 
 * @see com.ibm.rcp.netstatus.INetStatus
 * 
 *
 */
public class NetStatus implements INetStatus {

    private static Class s_netStatusClazz = null;
    private static INetStatus s_NetStatus = null;
    private static final String OS_CLAZZ = "com.ibm.rcp.netstatus.os.NetStatusOS";
    private static final String CLAZZ_NAME = NetStatus.class.getName();
    private static final String PKG = NetStatus.class.getPackage().getName();
    /**
     * The bundle name is the package name plus its last segment, so "com.ibm.rcp.netstatus" gives
     * "com.ibm.rcp.netstatus.netstatus".
     */
    private static final String LOG_RB = PKG + "." + PKG.substring(PKG.lastIndexOf('.') + 1);
    /** the logger used by this class */
    private static Logger _logger = Logger.getLogger(PKG, LOG_RB);

    /**
     * Ensures that this class cannot be instantiated outside of it; users
     * would just use the static methods.
     */
    private NetStatus() {
    }
    
    /**
     * Gets an instance of this interface.
     * 
     * @return An instance of INetStatus
     */
    public synchronized static INetStatus get ()
    {
        // The instance is created once and shared. The method is synchronized on the class, so
        // concurrent first calls create only one. If loading fails, this stays null, null is
        // returned, and the next call tries again.
        if (s_NetStatus == null)
        {
            try
            {
                // The OS-specific implementation is looked up by name at run time. It must be a
                // public class with a public no-argument constructor, or one of the exceptions
                // below is logged.
                s_netStatusClazz = Class.forName(OS_CLAZZ);
                s_NetStatus = (INetStatus) s_netStatusClazz.newInstance ();
            }
            catch (ClassNotFoundException e)
            {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.logp(Level.WARNING, CLAZZ_NAME, "INetStatus.get",
                            "warn.unable.to.load.impl", e);
                }
            }
            catch (InstantiationException e)
            {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.logp(Level.WARNING, CLAZZ_NAME, "INetStatus.get",
                            "warn.unable.to.instatiate.impl", e);
                }
            }
            catch (IllegalAccessException e)
            {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.logp(Level.WARNING, CLAZZ_NAME, "INetStatus.get",
                            "warn.unable.to.instatiate.impl", e);
                }
            }
            
        }
        return s_NetStatus;
        
    }
    
	/**
	 * Checks if there is at least one network adapter that 
	 * is currently connected to a network.
	 * 
	 * @return <code>true</code> if there is at least one tcpip network adapter that is connected
	 *         to a network; <code>false</code> otherwise.
	 */
	public boolean isNetAvailable() {
	    // Reports no network when no implementation could be loaded.
	    if (s_NetStatus == null) return false;
		return s_NetStatus.isNetAvailable();
	}

	/**
	 * Gets the list of network adapters NetAdapterStatus objects.
	 * 
	 * @return An array of NetAdapterStatus objects
	 */
	public INetAdapterStatus[] getNetAdapters() {
		return s_NetStatus.getNetAdapters();
	}

}
