/*
 * On start, keeps the shared instance, registers a SwitcherSEditor as the EditorService and a
 * Samba stream handler for smb URLs, and loads saved perspective data on a background thread. On
 * stop it clears the shared instance, writes the perspective data and closes the switcher tracker.
 * getSwitcherService lazily opens an OSGi ServiceTracker on the context saved by start, so start
 * must have run first.
 */
package com.ibm.productivity.tools.service.internal;

import com.ibm.productivity.tools.handlers.SambaStreamHandlerService;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.util.Message;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {
	
	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.productivity.tools.service"; //$NON-NLS-1$
	public static final String CLAZZ = Activator.class.getName();
	
	// The shared instance
	private static Activator plugin;
	
	//logger Object
	private static Logger logger = Logger.getLogger(PLUGIN_ID);		  
	/**
	 * Static, so one tracker serves the class; it is created on the first getSwitcherService call,
	 * and closed and reset in stop.
	 */
	private static ServiceTracker switcherTracker = null;
	private BundleContext context = null;
	private EditorService editorService;
	

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
        final String method = "start";
        logger.entering(CLAZZ, method);
        
		super.start(context);
		plugin = this;
		this.context = context;
		Dictionary prop = new Hashtable();
		String serviceName = EditorService.class.getName();
		// The service is fetched back through its own reference, so getEditorService returns the
		// registered object; it stays null if no reference comes back.
		ServiceRegistration reg = context.registerService(serviceName, new SwitcherSEditor(), prop);
		ServiceReference ref = reg.getReference();
		if(ref == null){
			logger.logp(Level.WARNING, CLAZZ, method, NLS.bind(Message.ERROR_REGSERVICE, serviceName));
		} else {
			editorService = (EditorService)context.getService(ref);
		}

        Hashtable properties = new Hashtable();
        properties.put(URLConstants.URL_HANDLER_PROTOCOL, new String[] {"smb"});
        context.registerService(URLStreamHandlerService.class.getName(),
                new SambaStreamHandlerService(), properties);
        
		// Reading runs on its own thread, so start returns without waiting for the file.
		new Thread(new Runnable() {

			public void run() {
				// reads the personalities perspective datas
				SaveSodcPerspectiveDatas.readSodcPerspectiveMapFile();
			}

		}).start();
		logger.exiting(CLAZZ, method);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		
		// writes perspective and personality datas when bundle is stopped.
		SaveSodcPerspectiveDatas.writeSodcPerspectiveMapFile();
		super.stop(context);
		// Closing after super.stop releases the tracked SwitcherService; resetting to null lets a
		// later call open a new tracker.
		if(switcherTracker != null) {
    		switcherTracker.close();
    		switcherTracker = null;
    	}
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	public SwitcherService getSwitcherService(){
		if(switcherTracker == null){
    		switcherTracker = new ServiceTracker(context, SwitcherService.class.getName(), null);
    		switcherTracker.open();
    	}
    	// Returns null when no SwitcherService is currently registered.
    	return (SwitcherService)switcherTracker.getService();
	}

	public EditorService getEditorService() {
		return editorService;
	}
}
