/*
 * BarStatusManager calls it on the UI thread with BAR_STATUS and its shared BarStatus.
 */
package com.ibm.productivity.tools.core.internal.core.util;

/** Told of a status event of the office control: its id and its data (a BarStatus for bar events). */
public interface StatusChangeListener {

	void statusChanged(int eventId, Object object);
}
