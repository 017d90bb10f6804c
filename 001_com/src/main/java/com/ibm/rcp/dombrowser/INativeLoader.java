/*
 * Contract for a provider that locates XULRunner, loads native code and lists plug-in paths.
 */
package com.ibm.rcp.dombrowser;

import java.io.File;

public interface INativeLoader {
	public String getXULRunnerLibrary();
	
	public void loadJNI();
	
	public void loadComponents();
	
	public File getXULRunnerPath();
	
	public String[] getPlugInPaths();
}
