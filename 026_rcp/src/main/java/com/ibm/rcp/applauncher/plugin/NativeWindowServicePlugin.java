/*
 * Activates the native-application launcher bundle. On start it caches the bundle context and
 * reads each NativeApplicationDefinition from the GtkNativeApplication extension point into a
 * Hashtable of NativeAppBean settings keyed by the definition's name, which NativeView reads to
 * configure an embedded application. The shared instance is set in the constructor. The switcher
 * and OS UI services are looked up lazily through the cached context and kept in static fields
 * until stop clears them, so lookups before start or after stop return null.
 */
package com.ibm.rcp.applauncher.plugin;

import com.ibm.rcp.internal.applauncher.NativeAppBean;
import com.ibm.rcp.internal.applauncher.messages.Messages;
import com.ibm.rcp.jface.launcher.SwitcherService;
import com.ibm.rcp.services.ui.os.OSUIService;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * This is the plugin class for the plugin com.ibm.rcp.applauncher.gtk.linux.x86 (com.ibm.rcp.applauncher.plugin.NativeWindowServicePlugin)
 * @ibm-api
 */
public class NativeWindowServicePlugin extends AbstractUIPlugin{
	
	private static final String PKG = NativeWindowServicePlugin.class.getPackage()
			.getName();
	private static final String CLASS = NativeWindowServicePlugin.class
			.getName();
	private static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Filled by processExtensions during start; maps a definition's name attribute to its
	 * NativeAppBean.
	 */
	private Hashtable hNativeApps;
	
	private static SwitcherService switcherService = null;
	private static OSUIService osuiService = null;
	
	//The shared instance.
	private static NativeWindowServicePlugin plugin;

	/**
	 * Set in start and cleared in stop; the lazy service getters make no lookup while it is null.
	 */
	private static BundleContext cachedContext  = null;
	
	// Plug in ID
	public static final String PLUGIN_ID = "com.ibm.rcp.applauncher.gtk.linux.x86";
	
	/**
	 * The constructor.
	 */
	public NativeWindowServicePlugin() {
		super();
		hNativeApps = new Hashtable();
		
		// The shared instance is published before start runs, so getDefault can return a plugin
		// whose extension map is still empty.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		_logger.entering(CLASS, "start");
		super.start(context);
		cachedContext = context;
		
		processExtensions();
		
		_logger.exiting(CLASS, "start");
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		_logger.entering(CLASS, "stop");
		super.stop(context);
		// Clearing the cached services forces a fresh lookup if the bundle is started again.
		plugin = null;
		cachedContext = null;
		switcherService = null;
		osuiService = null;
		_logger.exiting(CLASS, "stop");
	}

	/**
	 * Returns the shared instance.
	 */
	public static NativeWindowServicePlugin getDefault() {
		return plugin;
	}

	public SwitcherService getSwitcherService(){
		// Looks the service up only while the field is null; a lookup that throws or yields null
		// leaves it null, so the next call tries again.
		if (switcherService == null && cachedContext != null) {
			try {

				ServiceReference ref = cachedContext.getServiceReference(SwitcherService.class.getName());

				switcherService = (SwitcherService) cachedContext.getService(ref);
				
			} catch (Exception exp) {
				_logger
						.logp(Level.SEVERE, PKG, CLASS, "getSwitcherService", NLS.bind(
								Messages.CWPNL3008E, exp, new String[] { "" }));
			}
		}
		return switcherService;
	}
	
	public OSUIService getOSUIService(){
		// Same lazy, retrying lookup as getSwitcherService, cached in its own static field.
		if (osuiService == null && cachedContext != null) {
			try {

				ServiceReference ref = cachedContext.getServiceReference(OSUIService.class.getName());

				osuiService = (OSUIService) cachedContext.getService(ref);
				
			} catch (Exception exp) {
				_logger
						.logp(Level.SEVERE, PKG, CLASS, "getOSUIService", NLS.bind(
								Messages.CWPNL3008E, exp, new String[] { "" }));
			}
		}
		return osuiService;
	}
	
	
	/**
	 * Process native application extensions
	 */
	private void processExtensions() {

		_logger.entering(CLASS,"processExtensions");
		IConfigurationElement[] elems = null;
		NativeAppBean bean = null;
		
		// Get extensions and their ids
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(PLUGIN_ID+".GtkNativeApplication");
		IExtension[] extensions = extensionPoint.getExtensions();
		for(int i=0; i<extensions.length; i++)
		{
			elems = extensions[i].getConfigurationElements();			
			// Process individual elements
			for(int j=0; j<elems.length; j++)
			{
				bean = null;
				// Elements with any other name inside the extension are skipped.
				if (!elems[j].getName().equals("NativeApplicationDefinition"))
				{
					continue;
				}
	  		
				bean = new NativeAppBean();
		  		
				// add application id, App path, title, Timeout 
				// to key, App path mapping so that we can get it in the 
				//createPartControl event
				String pid = elems[j].getAttribute("name");
				_logger.logp(Level.FINE, CLASS, "processExtensions", "Application name is {0}", pid);
				
				bean.setAppname(elems[j].getAttribute("appname"));
				_logger.logp(Level.FINE, CLASS, "processExtensions", "Application executable path is {0}", elems[j].getAttribute("appname"));
				
				bean.setTitle(elems[j].getAttribute("title"));
				_logger.logp(Level.FINE, CLASS, "processExtensions", "Application title is {0}", elems[j].getAttribute("title"));
				
				bean.setSupportedFileExtensions(elems[j].getAttribute("file_extensions"));
				_logger.logp(Level.FINE, CLASS, "processExtensions", "Application file extensions supported are/is {0}", elems[j].getAttribute("file_extensions"));
				
				// A missing or non-numeric timeout only logs a warning; setTimeout is then not
				// called for this bean.
				try {
					int timeout = Integer.parseInt(elems[j].getAttribute("timeout"));
					bean.setTimeout(timeout);
				}catch(Exception e)
				{
					_logger.logp(Level.WARNING, CLASS, "processExtensions", NLS.bind(Messages.CWPNL3100W, elems[j].getAttribute("timeout") ));
				}
				
				// Boolean.valueOf is true only for "true" in any case, so an absent attribute
				// gives false.
				boolean close_perspective = Boolean.valueOf(elems[j].getAttribute("close_perspective")).booleanValue();
				bean.setClosePerspective(close_perspective);
				_logger.logp(Level.FINE, CLASS, "processExtensions", 
							new StringBuilder().append("Close perspective flag is ").append(Boolean.valueOf(close_perspective).toString()).toString());
				
				boolean promptOnCloseWindow = Boolean.valueOf(elems[j].getAttribute("prompt_on_close_window")).booleanValue();
				bean.setPromptOnClose(promptOnCloseWindow);
				_logger.logp(Level.FINE, CLASS, "processExtensions", 
								new StringBuilder().append("Prompt on close perspective flag is ").append(Boolean.valueOf(promptOnCloseWindow).toString()).toString());
				
				// Unlike the other flags, sdi defaults to true when the attribute is absent; a
				// present value still goes through Boolean.valueOf, so any text other than "true"
				// gives false.
				boolean sdi = true;
				if(elems[j].getAttribute("sdi") != null)
					sdi = Boolean.valueOf(elems[j].getAttribute("sdi")).booleanValue();
				bean.setSdi(sdi);
				_logger.logp(Level.FINE, CLASS, "processExtensions", 
								new StringBuilder().append("Is Single Document Interface?").append(Boolean.valueOf(sdi).toString()).toString());
				
				boolean forceWindowClose = false;
			    if(elems[j].getAttribute("forceWindowClose")!=null)
		        {
			    	forceWindowClose = Boolean.valueOf(elems[j].getAttribute("forceWindowClose")).booleanValue();
		        }

			    bean.setForceWindowClose(forceWindowClose);
				_logger.logp(Level.FINE, CLASS, "processExtensions", 
						new StringBuilder().append("Close Application window forcefully? ").append(Boolean.valueOf(forceWindowClose).toString()).toString());
				
		  		
				// Hashtable rejects a null key, so a definition without a name attribute makes put
				// throw NullPointerException; a repeated name replaces the earlier bean.
				hNativeApps.put(pid, bean);
				
			}
		}
		_logger.exiting(CLASS,"processExtensions");
	}
	
	/**
	 * Returns the live table itself; NativeView looks beans up in it by application id.
	 */
	public Hashtable getNativeAppMap(){
		return hNativeApps;
	}

}
