package com.ibm.productivity.tools.baseshell;

/**
 * The interface that needs to be implemented 
 * by standalone preStandaloneOpen checker.
 * 
 *
 */
public interface StandaloneWatcher {

	/**
	 * Invoked before standalone editor opening.
	 */
	void preStandaloneOpen();
}
