/*
 * Carries no data; the listener reads the changed state itself.
 */
package com.ibm.productivity.tools.core.internal.core.util;

/** Told that a state of the office control changed (language, menus). */
public interface NotifyListener {

	void statusChanged();
}
