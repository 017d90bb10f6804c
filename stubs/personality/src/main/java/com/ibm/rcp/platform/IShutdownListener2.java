// Stand-in for the platform's com.ibm.rcp.platform.IShutdownListener2: asked before a personality's window
// or the whole platform shuts down; false vetoes.
package com.ibm.rcp.platform;

public interface IShutdownListener2 {

	/** Asked before the windows of the personality close; false keeps them open. */
	public boolean handlePersonalityShutdown(String personalityId);

	/** Asked before the platform shuts down; false keeps it running. */
	public boolean handleShutdown();
}
