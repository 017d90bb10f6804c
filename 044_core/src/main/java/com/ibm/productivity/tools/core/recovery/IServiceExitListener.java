/*
 * Callback that ServiceExitManager runs when the office connection terminates.
 */
package com.ibm.productivity.tools.core.recovery;

/** Told when the office process ends while documents are open. */
public interface IServiceExitListener {

	void handleEvent();
}
