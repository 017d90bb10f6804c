package com.ibm.rcp.netstatus;

import java.net.InetAddress;

/**
 * This interface exposes methods that allows to determine the status of a network adapter.
 * An instantiation of this interface represents the status of network adapter (at the time of
 * instantiation).
 * The network adapter status can be determined as:
 * <ul>
 * <li>there is a physical link (active and able to send data)</li>
 *  <li>there is an IP address associated with the adapter; the address itself can be obtain
 *  by getting all the Inet addresses associated with this network adapter.
 * <ul>
 * 
 *
 */
public interface INetAdapterStatus 
{
    /**
     * Gets the name of the network adapter the status applies to
     * 
     * @return The network adapter name
     */
    public String getName();
    /**
     * Gets the id of the network adatper the status applies to
     * 
     * @return The network adapter id; <code>name</code> if no id can be found.
     */
    public String getId();
    
    /**
     * Checks if the physical link connection status of this adapter 
     * is known.
     * 
     *  There are scenarios where it is not possible to determine the physical link
     *  status of this adapter.
     * 
     * @return <code>true</code> if it is known or there has been a successful
     *         IP address found; <code>false</code> otherwise
     */
	public boolean isLinkStatusKnown();
	/**
	 * Checks if this adapter has a physical link connection.
	 * I.e. it can send data.
	 * 
	 * @return <code>true</code> if it is connected; <code>false</code> otherwise
	 */
	public boolean hasLinkLevelConnection();
	/**
	 * Checks if this adapter has an IP address.
	 * This may be the Loopback adapter, 127.0.0.1.
	 * 
	 * @return <code>true</code> if it has an IP address; <code>false</code> otherwise
	 */
	public boolean isIpAddressKnown();
	/**
	 * Returns the inet addresses associated with this adapter.
	 * 
	 * @return A 0 or more length array of all the Inet addresses associated with this
	 *         adapter.
	 */
	public InetAddress[] getInetAddress ();
}
