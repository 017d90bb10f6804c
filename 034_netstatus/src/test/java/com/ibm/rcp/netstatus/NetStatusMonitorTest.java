/*
 * Drives NetStatusMonitor through the static adapter array of NetStatusOS: each test assigns the
 * array, calls update and reads hasChanged and hasAnyLinkConnection. The monitor takes its first
 * snapshot when it is constructed, so the array must be set before new NetStatusMonitor(). Changes
 * in link state, in the adapter set and in an address all count, while a change to the loopback
 * adapter alone does not.
 */
package com.ibm.rcp.netstatus;

import static org.junit.Assert.*;

import java.net.InetAddress;

import org.junit.Test;

import com.ibm.rcp.netstatus.internal.NetAdapterStatus;
import com.ibm.rcp.netstatus.os.NetStatusOS;

public class NetStatusMonitorTest {

	/**
	 * lastByte sets the final octet, so two adapters built here differ only by name, that octet
	 * and the link flag.
	 */
	private static INetAdapterStatus adapter(String name, int lastByte, boolean link) throws Exception {
		InetAddress a = InetAddress.getByAddress(new byte[] { (byte) 192, 0, 2, (byte) lastByte });
		return new NetAdapterStatus(name, new InetAddress[] { a }, true, true, link);
	}

	private static INetAdapterStatus loopback(boolean link) throws Exception {
		return new NetAdapterStatus("lo", new InetAddress[] { InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }) },
				true, true, link);
	}

	@Test
	public void monitorReportsChangesBetweenUpdates() throws Exception {
		// This array is both the one the constructor reads and the one the first update reads, so
		// nothing has changed yet.
		NetStatusOS.adapters = new INetAdapterStatus[] { loopback(true), adapter("eth0", 5, true) };
		NetStatusMonitor monitor = new NetStatusMonitor();

		monitor.update();
		assertFalse(monitor.hasChanged());
		assertTrue(monitor.hasAnyLinkConnection());

		// With eth0's link gone, only the loopback is linked, and the loopback does not count as a
		// link connection.
		NetStatusOS.adapters = new INetAdapterStatus[] { loopback(true), adapter("eth0", 5, false) };
		monitor.update();
		assertTrue(monitor.hasChanged());
		assertFalse(monitor.hasAnyLinkConnection());

		// Adding wlan0 with a link is a further change and restores a link connection, even though
		// eth0 stays down.
		NetStatusOS.adapters = new INetAdapterStatus[] { loopback(true), adapter("eth0", 5, false), adapter("wlan0", 6, true) };
		monitor.update();
		assertTrue(monitor.hasChanged());
		assertTrue(monitor.hasAnyLinkConnection());
	}

	@Test
	public void loopbackAdapterIsIgnored() throws Exception {
		NetStatusOS.adapters = new INetAdapterStatus[] { loopback(true) };
		NetStatusMonitor monitor = new NetStatusMonitor();
		// Only the loopback's link flag flips between snapshots, and the monitor reports neither a
		// change nor a link.
		NetStatusOS.adapters = new INetAdapterStatus[] { loopback(false) };
		monitor.update();
		assertFalse(monitor.hasChanged());
		assertFalse(monitor.hasAnyLinkConnection());
	}

	@Test
	public void addressChangeIsAChange() throws Exception {
		NetStatusOS.adapters = new INetAdapterStatus[] { adapter("eth0", 5, true) };
		NetStatusMonitor monitor = new NetStatusMonitor();
		// Same name and link state but a new final octet: the address alone makes the update a
		// change.
		NetStatusOS.adapters = new INetAdapterStatus[] { adapter("eth0", 7, true) };
		monitor.update();
		assertTrue(monitor.hasChanged());
	}
}
