/*
 * Stores each doSetAllowStandby answer in the static allowStandby field, where power awareness
 * tests can read it back.
 */
package com.ibm.rcp.os.events;

/** Test double of the platform implementation that OSEventManager loads by name. */
public class OSEventMgrImpl extends OSEventMgr {

	/** The last answer given to the operating system, null before any query. */
	public static Boolean allowStandby;

	void doSetAllowStandby(boolean value) {
		allowStandby = Boolean.valueOf(value);
	}
}
