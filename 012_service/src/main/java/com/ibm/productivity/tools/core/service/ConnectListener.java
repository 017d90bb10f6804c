package com.ibm.productivity.tools.core.service;

import com.sun.star.lang.XMultiServiceFactory;

/**
 * Notified around each connection attempt; preConnected runs before any connection is tried.
 */
public interface ConnectListener {
	/**
	 * Callback when preparing to start application.
	 * 
	 */
	public void preConnected();
	
	/**
	 * Callback when application starts. If can not get application instance, it
	 * will be passed in a <code>null</code>.
	 * 
	 * @param xMCF
	 */
	public void postConnected(XMultiServiceFactory xMCF);
}
