package com.ibm.rcp.netstatus.internal;

import com.ibm.rcp.netstatus.INetAdapterStatus;

import java.net.InetAddress;

/**
 * This class is an instantiate of <code>INetAdapterStatus</code>.
 * It is used to cache network adapter status information as well 
 * provide an interface for identifying the status of the specific
 * network adapter.
 *
 */
public class NetAdapterStatus implements INetAdapterStatus 
{
	private String _name;
	/**
	 * Optional. When null, getId() falls back to the name.
	 */
	private String _id = null;
	private InetAddress [] _addresses;
	private boolean _isKnown, _ipAddrKnown, _hasLink;

	/**
	 * Creates an instantiate. 
	 * 
	 * @param name The adapter (human) name
	 * @param addresses The Inet address associated with this adapter
	 * @param isKnown <code>true</code> if the status of this adapter is known; <code>false</code> otherwise
	 * @param ipAddrKnown If the IP address of this adapter is known
	 * @param hasLink <code>true</code> if the adapter has link or physical connectivity; <code>false</code> otherwise
	 */
	public NetAdapterStatus (String name, InetAddress [] addresses, boolean isKnown, boolean ipAddrKnown, boolean hasLink)
	{
		_name = name;
		// The array is stored as given, not copied. It must not be null, because hashCode and
		// equals read its length.
		_addresses = addresses;
		_isKnown = isKnown;
		_ipAddrKnown = ipAddrKnown;
		_hasLink = hasLink;
	}
	/**
	 * Creates an instantiate. 
	 * 
	 * @param name The adapter (human) name
	 * @param id The adapter id
	 * @param addresses The Inet address associated with this adapter
	 * @param isKnown <code>true</code> if the status of this adapter is known; <code>false</code> otherwise
	 * @param ipAddrKnown If the IP address of this adapter is known
	 * @param hasLink <code>true</code> if the adapter has link or physical connectivity; <code>false</code> otherwise
	 */
	public NetAdapterStatus (String name, String id, InetAddress [] addresses, boolean isKnown, boolean ipAddrKnown, boolean hasLink)
	{
		_name = name;
		_id = id;
		_addresses = addresses;
		_isKnown = isKnown;
		_ipAddrKnown = ipAddrKnown;
		_hasLink = hasLink;
	}
	
	/**
	 * Gets the name of the network adapter the status applies to
	 * 
	 * @return The network adapter name
	 */
	public String getName()
	{
		return _name;
	}
	
	/**
	 * @see com.ibm.rcp.netstatus.INetAdapterStatus#getId()
	 */
	public String getId()
	{
		if (_id == null)
			return _name;
		return _id;
	}
	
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
	public boolean isLinkStatusKnown()
	{
		return _isKnown;
	}
	
	/**
	 * Checks if this adapter has a physical link connection.
	 * I.e. it can send data.
	 * 
	 * @return <code>true</code> if it is connected; <code>false</code> otherwise
	 */
	public boolean hasLinkLevelConnection()
	{
		return _hasLink;
	}

	/**
	 * Checks if this adapter has an IP address.
	 * This may be the Loopback adapter, 127.0.0.1.
	 * 
	 * @return <code>true</code> if it has an IP address; <code>false</code> otherwise
	 */
	public boolean isIpAddressKnown() {
		return _ipAddrKnown;
	}

	/**
	 * Returns the inet addresses associated with this adapter.
	 * 
	 * @return A 0 or more length array of all the Inet addresses associated with this
	 *         adapter.
	 */
	public InetAddress[] getInetAddress() 
	{
		return _addresses;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() 
	{
		// Only the fields compared by equals are mixed in: the link flag, the name and the
		// addresses. With the link flag true: 37*17+1 = 630.
		int h = 37 * 17 + (_hasLink ? 1 : 0);
		h += getName().hashCode();
		for (int i = 0; i < _addresses.length; i++)
			h *= _addresses [i].hashCode();
		return h;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) 
	{
		// Equality depends only on name, link flag and addresses. The id and the two known flags
		// are not compared.
		if (obj instanceof INetAdapterStatus)
		{
			if (obj == null)
				return false;
			INetAdapterStatus target = (INetAdapterStatus) obj;
			// check adapter name and link status
			if (!getName ().equals (target.getName ()))
				return false;
			
			// XOR is true when exactly one of the two adapters has a link.
			if (hasLinkLevelConnection () ^ target.hasLinkLevelConnection ())
				return false;
			
			// Addresses must match position by position, so the same addresses in a different
			// order are unequal.
			return equals (getInetAddress (), target.getInetAddress ());
		}
		return false;
	}
	/**
	 * Compares arrays to ensure that they all match the other.
	 * 
	 * @param first The first array to compare with the second
	 * @param second The second array to compare with the first
	 * @return <code>true</code> if each array entry is identical; <code>false</code> otherwise
	 */
	private boolean equals(InetAddress[] first, InetAddress[] second) 
	{
		// A length mismatch returns false at once, before any entry is read.
		if (first.length != second.length)
			return false;
		
		boolean eq = true;
		// The loop always runs to the end, but && stops calling equals after the first mismatch.
		for (int i = 0; i < first.length; i++)
			eq = eq && first [i].equals (second [i]); 
	
		return eq;
	}

	
}
