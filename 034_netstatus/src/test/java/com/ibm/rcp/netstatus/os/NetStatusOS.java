/*
 * Answers from one static array that tests assign before use: the network counts as available
 * whenever the array is not empty, and getNetAdapters returns that same array.
 */
package com.ibm.rcp.netstatus.os;

import com.ibm.rcp.netstatus.INetAdapterStatus;
import com.ibm.rcp.netstatus.INetStatus;

/** Test double of the OS layer that NetStatus.get() loads by name: the test sets the adapters. */
public class NetStatusOS implements INetStatus {

	public static INetAdapterStatus[] adapters = new INetAdapterStatus[0];

	public boolean isNetAvailable() {
		return adapters.length > 0;
	}

	public INetAdapterStatus[] getNetAdapters() {
		return adapters;
	}
}
