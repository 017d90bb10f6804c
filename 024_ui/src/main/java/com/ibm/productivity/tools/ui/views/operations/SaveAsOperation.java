/*
 * Contract for a save-as request that carries a target file path.
 */
package com.ibm.productivity.tools.ui.views.operations;

public interface SaveAsOperation extends Operation {
	
	public abstract String getFileName();
	
	public abstract void setFileName(String url);

}
