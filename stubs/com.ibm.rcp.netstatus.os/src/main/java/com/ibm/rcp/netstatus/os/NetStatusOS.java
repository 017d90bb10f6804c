// Stand-in for the platform's operating system implementation of com.ibm.rcp.netstatus.INetStatus
// (loaded by name by NetStatus.get()); it reads the adapters through java.net.NetworkInterface.
package com.ibm.rcp.netstatus.os;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ibm.rcp.netstatus.INetAdapterStatus;
import com.ibm.rcp.netstatus.INetStatus;
import com.ibm.rcp.netstatus.internal.NetAdapterStatus;

public class NetStatusOS implements INetStatus {

	public boolean isNetAvailable() {
		INetAdapterStatus[] adapters = getNetAdapters();
		for (int i = 0; i < adapters.length; i++) {
			InetAddress[] addresses = adapters[i].getInetAddress();
			if (adapters[i].hasLinkLevelConnection() && addresses.length > 0 && !addresses[0].isLoopbackAddress())
				return true;
		}
		return false;
	}

	public INetAdapterStatus[] getNetAdapters() {
		List<INetAdapterStatus> result = new ArrayList<INetAdapterStatus>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				InetAddress[] addresses = Collections.list(ni.getInetAddresses()).toArray(new InetAddress[0]);
				result.add(new NetAdapterStatus(ni.getDisplayName(), ni.getName(), addresses, true,
						addresses.length > 0, ni.isUp()));
			}
		} catch (SocketException e) {
			// no adapter can be read: report none
		}
		return result.toArray(new INetAdapterStatus[0]);
	}
}
