package com.ibm.rcp.netstatus;

/**
 * This interface exposes methods that allows to determine the status of the
 * network adapters as well as the status a network connection of the
 * underlying device.
 * <p>
 * <b>Using this Interface</b> <br>
 * A factory type of design has been used for obtaining an instance of this interface.
 * To get an instance of an implementation of this interface, do:
 * <code>
 * INetStatus = NetStatus.get();
 * </code>
 * 
 * 
 */
public interface INetStatus  
{
	/**
	 * Checks if there is at least one network adapter that 
	 * is currently connected to a network.
	 * 
	 * @return <code>true</code> if there is at least one tcpip network adapter that is connected
	 *         to a network; <code>false</code> otherwise.
	 */
 	public boolean isNetAvailable ();
 	
 	/**
	 * Gets the list of network adapters NetAdapterStatus objects.
	 * 
	 * @return An array of NetAdapterStatus objects
	 */
	public INetAdapterStatus[] getNetAdapters();
 	
 	
}
