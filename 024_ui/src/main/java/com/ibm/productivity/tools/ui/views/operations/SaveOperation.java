/*
 * Contract for a save request carrying only a silent-mode flag.
 */
package com.ibm.productivity.tools.ui.views.operations;

public interface SaveOperation extends Operation {
	
	public abstract boolean getSilentMode();
	
	public abstract void setSilentMode(boolean silentMode);

}
