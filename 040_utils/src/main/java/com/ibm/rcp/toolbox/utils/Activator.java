package com.ibm.rcp.toolbox.utils;

import com.ibm.rcp.jface.launcher.SwitcherService;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 *
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {
	 
	/**plug-in ID*/
	public static final String PLUGIN_ID = "com.ibm.rcp.toolbox.utils";
	
	/** shared instance */
	private static Activator plugin;
	
	/** property file with resource strings */
	private ResourceBundle resourceBundle;
	
	/** bundle */
	private BundleContext context;
	
	private ServiceTracker switcherServiceTracker;
	
	/**
	 * The constructor
	 */
	public Activator() {
		// The shared instance is set on construction, so getDefault works before start runs; stop
		// clears it, so getDefault returns null once the bundle has stopped.
		plugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// The context is stored before super.start so getResourceBundle and getSwitcherService can
		// use it; while it is null, getResourceBundle returns null and lookups fall back to the
		// key.
		this.context = context;
		super.start(context);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/** Returns a string from the binding property file.
	 * @param key - resource string key
	 * @return String - resource string value
	 */
	public static String getResourceString (String key) {
		ResourceBundle resourceBundle = getDefault ().getResourceBundle ();
		try {
			// A missing bundle or a missing key yields the key itself instead of an exception, so
			// callers always get a displayable string.
			return resourceBundle != null ? resourceBundle.getString (key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}
	
	/**
	 * Creates a formatted resource string from the resource bundle.
	 * 
	 * @param key - resource string key
	 * @param args - resource string arguments
	 * @return String - resource string value
	 */
	public static String getResourceString(String key, String[] args) {
		// The looked-up text is a MessageFormat pattern, e.g. "Account {0} not found" with args
		// {"x"} gives "Account x not found"; a missing key makes the key itself the pattern.
		MessageFormat f = new MessageFormat(getResourceString(key));
		return f.format(args);
	}
	
	/** Returns the resource bundle for the current bundle.
	 * @return ResourceBundle
	 */
	public ResourceBundle getResourceBundle() {
		// Loaded on first use and cached; until a context with a bundle exists, every call tries
		// again and returns null.
		if (resourceBundle == null && context != null) {
         	Bundle bundle = context.getBundle();         	
            if (bundle != null) {
            	resourceBundle = Platform.getResourceBundle(bundle);
            }
		}
		return resourceBundle;
	}	
	
	/**
	 * Get the switcher service
	 * @return the tracked switcher service instance, or null if none is available
	 */
	public SwitcherService getSwitcherService() {   
		// The tracker is created and opened on the first request and kept for later calls;
		// getService returns null while no SwitcherService is registered.
		if (switcherServiceTracker == null) {
			switcherServiceTracker = new ServiceTracker(context, SwitcherService.class.getName(), null);
	        switcherServiceTracker.open();
		}
	    if (switcherServiceTracker != null) {
	    	return (SwitcherService) switcherServiceTracker.getService();
	    }
        return null;
	}
	
	/**
	 * Either branch may yield null; the active workbench window is null when no window is active
	 * or when called off the UI thread.
	 */
	public IWorkbenchWindow getPrimaryWorkbenchWindow() {
		// Use the default window of the switcher service, or the active
		// workbench window if the switcher service is not available.
		SwitcherService switcherService = getSwitcherService();
		IWorkbenchWindow window = null;
		if (switcherService!=null)
				window = switcherService.getDefaultWindow();
		else 
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window;
	}	
}
