package com.ibm.productivity.tools.baseshell.internal;

import com.ibm.productivity.tools.baseshell.StandaloneWatcher;

/**
 * Defines a standalone watcher description.
 * 
 *
 */
public interface IWatcherDescription {
	
	/**
	 * Get id
	 * @return id
	 */
	public String getId();
	
	/**
	 * Get name
	 * @return name
	 */
	public String getName();
	
	/**
	 * Get description.
	 * @return description
	 */
	public String getDescription();
	
	/**
	 * Get watcher.
	 * @return standalone watcher
	 */
	public StandaloneWatcher getWatcher();

}
