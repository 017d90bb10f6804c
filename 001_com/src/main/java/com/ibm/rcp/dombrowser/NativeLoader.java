/*
 * Static facade that finds an INativeLoader contributed through the Eclipse extension registry and
 * forwards each call to it. Every public method runs the lazy lookup first, so callers need no
 * setup order; the loader found is cached in one static field shared by all calls.
 */
package com.ibm.rcp.dombrowser;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public final class NativeLoader {
	static final String XULRUNNER_PATH = "org.eclipse.swt.browser.XULRunnerPath";
	
	private static final String NATIVELOADER_NAMESPACE_ID = "org.eclipse.swt";
	private static final String NATIVELOADER_EXTENSION_ID = "browsernativeloader";
	/**
	 * Cached provider; it stays null until a lookup finds one, so a lookup that finds none is
	 * repeated on the next call.
	 */
	private static INativeLoader nativeLoader;
	
	private static void initNativeLoader() {
		if (nativeLoader != null)
			return;
		IConfigurationElement[] extensions = Platform.getExtensionRegistry().getConfigurationElementsFor(
			NATIVELOADER_NAMESPACE_ID, NATIVELOADER_EXTENSION_ID);
		// Every contribution is tried, and a later INativeLoader overwrites an earlier one, so the
		// last valid one wins; a contribution that fails to instantiate is printed and skipped.
		for(int i = 0; i < extensions.length; i++){
			try {
				Object _nativeLoader = extensions[i].createExecutableExtension("class");
				if (_nativeLoader instanceof INativeLoader) {
					nativeLoader = (INativeLoader)_nativeLoader;
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
        
    public static String getXULRunnerLibrary() {
    	initNativeLoader();
    	return nativeLoader.getXULRunnerLibrary();
    }

    public static void loadJNI() {
    	initNativeLoader();
    	nativeLoader.loadJNI();
    }

    public static void loadComponents() {
    	initNativeLoader();
    	nativeLoader.loadComponents();
    }
    
    public static File getXULRunnerPath() {
    	initNativeLoader();
    	return nativeLoader.getXULRunnerPath();
    }
    
    public static String[] getPlugInPaths() {
    	initNativeLoader();
    	return nativeLoader.getPlugInPaths();
    }
       
    private NativeLoader() {
        // prevent instantiation of class
    }

}
