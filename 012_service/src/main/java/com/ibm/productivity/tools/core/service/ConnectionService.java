package com.ibm.productivity.tools.core.service;

import com.sun.star.connection.XConnection;
import com.sun.star.lang.XEventListener;
import com.sun.star.lang.XMultiServiceFactory;

/**
 * Owns the link to the office process; connecting may start, kill or restart that process.
 */
public interface ConnectionService {
	/**
	 * Startup JOOo service.
	 * 
	 */
	public void startupService();
	
	/**
	 * Get JOOo service factory.
	 * @return
	 */
	public XMultiServiceFactory connect();
	
	/**
	 * If JOOo service is connected, return true, or return false.
	 * @return
	 */
	public boolean isConnected();
	
	/**
	 * Disconnect the JOOo service.
	 *
	 */
	public void disconnect();
	
	/**
	 * Add terminated events for JOOo service.
	 * @param xlistener
	 */
	public void addTerminatedListener(XEventListener xlistener);
	
	/**
	 * Remove terminated events for JOOo service;
	 * @param xlistener
	 */
	public void removeTerminatedListener(XEventListener xlistener);
	
	/**
	 * Add connection events for JOOo service.
	 * @param listener
	 */
	public void addConnectListener(ConnectListener listener);
	
	/**
	 * Remove connection events for JOOo service.
	 * @param listener
	 */
	public void removeConnetListener(ConnectListener listener);
	
    /**
     * Returns the most recent connection, or null before any attempt has succeeded.
     */
    public XConnection getConnection();
    
    /**
     * Returns the held service factory, connecting first when none is held.
     */
    public XMultiServiceFactory getServiceFactory();
}
