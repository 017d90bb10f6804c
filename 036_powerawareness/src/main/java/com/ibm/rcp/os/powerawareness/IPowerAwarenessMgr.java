package com.ibm.rcp.os.powerawareness;

import java.beans.PropertyChangeListener;

/**
 * Listeners receive PropertyChangeEvents named POWEREVENTNAME whose old and new values are Event
 * objects.
 */
public interface IPowerAwarenessMgr {

	/**
	 * Add listener will be called for all power transitions events
	 * 
	 * @param listener
	 * @return boolean indicating success or failure
	 */
	public boolean addListener( PropertyChangeListener listener );

	/**
	 * Remove listener from listeners supported
	 * 
	 * @param listener
	 * @return boolean indicating success or failure
	 */
	public boolean removeListener( PropertyChangeListener listener );
}
