/*
 * Starts and stops the portlet container inside an OSGi framework and tracks the HTTP settings it
 * is served on. start keeps the bundle context in a static field and registers the activator
 * itself as an HttpSettingListener. It then registers two extension factory services and loads the
 * factory manager's table of implementation classes. The listener callbacks keep a copy of each
 * configuration pid's settings, and scanSettings turns them into the static port and address
 * fields. getPortletContainerUrl reads those fields to build the base URL, and stop unregisters
 * the two factory services.
 */
package com.ibm.rcp.internal.portletcontainer;

import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;
import com.ibm.rcp.internal.portletcontainer.listeners.PortletApplicationListener;
import com.ibm.ws.portletcontainer.portletserving.PortletServingExtensionFactory;
import com.ibm.ws.portletcontainer.service.factorymanager.FactoryManagerAccess;
import com.ibm.ws.portletcontainer.webextension.PortletExtensionFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;

public class PortletContainerBundleActivator implements BundleActivator, HttpSettingListener {
	/**
	 * This is static so getBundleContext can hand it to other classes such as ServiceTrackers. It
	 * is null until start has run.
	 */
	public static BundleContext bundleContext;
	protected ServiceRegistration portletContainerService;
	protected ServiceRegistration portletServingService;
	public static ServiceTracker tracker;
	public static Hashtable trackers = new Hashtable();
    
	/**
	 * Becomes true once scanSettings finds http.port, https.port or http.address in any pid. While
	 * it is true, settingsAdded does not rescan.
	 */
	private static boolean validSetting = false;
	/**
	 * -1 means no port is known. getPortletContainerUrl checks both ports for this value before
	 * building a URL.
	 */
	private static int portNumber = -1;
	private static int sslPortNumber = -1; 
	private static String serverAddress = null ;     
	private static final String PROPERTY_HTTP_PORT = "http.port";
	private static final String PROPERTY_HTTPS_PORT = "https.port";
	private static final String PROPERTY_HTTP_ADDRESS = "http.address";

	/**
	 * Maps each configuration pid to its own map of setting names and values. The listener
	 * callbacks write to it and scanSettings reads it.
	 */
	private static Map settingsMap = new HashMap();
	static Class httpSettingListenerClass;
	static Class extensionFactoryClass;

    public void start(BundleContext bundleContext) throws Exception
    {
    	this.bundleContext = bundleContext; 
    	
		// The class is resolved by name only once and then cached. A missing class becomes
		// NoClassDefFoundError, which stops start before any service is registered.
		if (httpSettingListenerClass == null) {
			try {
				httpSettingListenerClass = Class.forName("com.ibm.pvc.webcontainer.listeners.HttpSettingListener");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		// Registered with no properties under the listener interface's name. This is what lets
		// settingsAdded, settingsModified and settingsRemoved be called.
		bundleContext.registerService(httpSettingListenerClass.getName(), this, null);

    	// Both services are registered before the factory table is loaded. An exception from
    	// either call passes out of start.
    	registerPortletContainer(); 
		configureFactoryManager();
	}   
   
    public void stop(BundleContext bundleContext) throws Exception
    {
        // Each registration is checked for null, so stop still works when start failed before
        // registering both services. The fields are reset so a later stop does nothing.
        if (portletContainerService != null)
        {
            portletContainerService.unregister();
            portletContainerService = null;
        }
        
        if (portletServingService != null)
        {
            portletServingService.unregister();
            portletServingService = null;
        }
    }
    
    public static BundleContext getBundleContext()
    {
    	return bundleContext;
    }
    
    /**
     * Collect the host name and port number of the portlet serving servlet
     * and return the external form of the base URL as String
     * For example, it could return "http://localhost:9080/" 
     * if the hostname is "localhost" and the server listens on port "9080"
     *
     */    
	public static String getPortletContainerUrl(){
		URL url = null;
	    try {
	        // This writes "localhost" back into the static field, so later calls also see
	        // "localhost" instead of null or "ALL".
	        if (serverAddress == null || serverAddress.equalsIgnoreCase("ALL"))
	        	serverAddress = "localhost";
	        if (portNumber != -1)  
	        	url = new URL("http", serverAddress, portNumber, "/");
	        else if (sslPortNumber != -1)
	        	url = new URL("https", serverAddress, sslPortNumber, "/");
	        else
	        	return null;
	    } catch (MalformedURLException e) {
	        return null;
	    }

	    return url.toExternalForm();
	}

    private void registerPortletContainer()
    {
        // One table serves both registrations. Its description and PID entries are replaced
        // between the two registerService calls.
        Hashtable properties = new Hashtable(7);
        properties.put(Constants.SERVICE_VENDOR, "IBM");
        properties.put(Constants.SERVICE_DESCRIPTION, "Portlet Container Extension Factory Service - IBM Implementation");
        
        if (extensionFactoryClass == null) {
			try {
				extensionFactoryClass = Class.forName("com.ibm.wsspi.webcontainer.extension.ExtensionFactory");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		properties.put(Constants.SERVICE_PID, extensionFactoryClass.getName());

        PortletExtensionFactory portletExtensionFactory = new PortletExtensionFactory();
		
		// First service: the portlet container's extension factory, registered under the
		// ExtensionFactory interface name.
		portletContainerService = bundleContext.registerService(extensionFactoryClass.getName(), portletExtensionFactory, properties);
        
        // register the Serving service
        properties.remove(Constants.SERVICE_DESCRIPTION);
        properties.put(Constants.SERVICE_DESCRIPTION, "Portlet Serving Servlet Extension Factory Service - IBM Implementation");

		properties.remove(Constants.SERVICE_PID);
		if (extensionFactoryClass == null) {
			try {
				extensionFactoryClass = Class.forName("com.ibm.wsspi.webcontainer.extension.ExtensionFactory");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		properties.put(Constants.SERVICE_PID, extensionFactoryClass.getName());

        // Only the serving registration carries a PortletApplicationListener instance as a service
        // property.
        properties.put(PortletContainerConstants.PORTLET_APPL_LISTENER, new PortletApplicationListener());

        PortletServingExtensionFactory servingExtensionFactory = new PortletServingExtensionFactory();

		portletServingService = bundleContext.registerService(extensionFactoryClass.getName(), servingExtensionFactory, properties);
    }
    
    private void configureFactoryManager() throws Exception
    {
        // Each of the 15 rows pairs a factory key with the implementation class name that
        // FactoryManagerAccess is given for it.
        String[][] userImpl = new String[][] {
                {"factory.javax.portlet.ActionRequest", "com.ibm.ws.portletcontainer.factory.impl.ActionRequestFactoryImpl"},
                {"factory.javax.portlet.ActionResponse", "com.ibm.ws.portletcontainer.factory.impl.ActionResponseFactoryImpl"}, 
                {"factory.javax.portlet.PortalContext", "com.ibm.ws.portletcontainer.factory.impl.PortalContextFactoryImpl"}, 
                {"factory.javax.portlet.PortletConfig", "com.ibm.ws.portletcontainer.factory.impl.PortletConfigFactoryImpl"}, 
                {"factory.javax.portlet.PortletContext", "com.ibm.ws.portletcontainer.factory.impl.PortletContextFactoryImpl"}, 
                {"factory.javax.portlet.PortletPreferences", "com.ibm.ws.portletcontainer.factory.impl.PortletPreferencesFactoryImpl"}, 
                {"factory.javax.portlet.PortletSession", "com.ibm.ws.portletcontainer.factory.impl.PortletSessionFactoryImpl"},
                {"factory.javax.portlet.PortletURL", "com.ibm.ws.portletcontainer.factory.impl.PortletURLFactoryImpl"}, 
                {"factory.javax.portlet.RenderRequest", "com.ibm.ws.portletcontainer.factory.impl.RenderRequestFactoryImpl"}, 
                {"factory.javax.portlet.RenderResponse", "com.ibm.ws.portletcontainer.factory.impl.RenderResponseFactoryImpl"}, 
                {"factory.com.ibm.ws.portletcontainer.invoker.PortletInvoker", "com.ibm.ws.portletcontainer.invoker.impl.PortletInvokerFactoryImpl"}, 
                {"factory.com.ibm.ws.portletcontainer.util.NamespaceMapper", "com.ibm.ws.portletcontainer.util.impl.NamespaceMapperFactoryImpl"},
                {"factory.com.ibm.ws.portletcontainer.om.OMFactory", "com.ibm.ws.portletcontainer.om.OMFactoryImpl"},
                {"factory.com.ibm.ws.portletcontainer.om.ControllerFactory",  "com.ibm.ws.portletcontainer.om.ControllerFactoryImpl"},
                {"factory.com.ibm.ws.portletcontainer.servlet.ServletResponseWrapper", "com.ibm.ws.portletcontainer.servlet.ServletResponseWrapperFactoryImpl"},
            }; 
    	FactoryManagerAccess.getInstance().init(userImpl);
    }
    

/**
 * The dictionary is copied into a new map, which replaces any map already stored for this pid. The
 * rescan runs only while no valid setting is known, so an extra pid cannot change a port that is
 * already found.
 */
public void settingsAdded(String pid, Dictionary settings) {
	Map settingMap = new HashMap();
	Enumeration enumSetting = settings.keys();
	while (enumSetting.hasMoreElements()) {
		String key = (String)enumSetting.nextElement();
		Object value = settings.get(key);
		settingMap.put(key, value);
	}
	settingsMap.put(pid, settingMap);
	if (!validSetting)
		scanSettings();
} 
public void settingsModified(String pid, Dictionary settings) { 
	// Unlike settingsAdded, new values are merged into the pid's existing map, so keys missing
	// from this dictionary keep their old values. A rescan always follows.
	Map settingMap = (Map)settingsMap.get(pid);
	if (settingMap == null)
		settingMap = new HashMap();
	Enumeration enumSetting = settings.keys();
	while (enumSetting.hasMoreElements()) {
		String key = (String)enumSetting.nextElement();
		Object value = settings.get(key);
		settingMap.put(key, value);
	}
	settingsMap.put(pid, settingMap);
	scanSettings();
}

public void settingsRemoved(String pid) {
	// After the pid is removed, the rescan clears portNumber and validSetting if no remaining pid
	// has any of the three properties.
	settingsMap.remove(pid);
	scanSettings();
}

private void scanSettings() {
	boolean found = false;
	for (Iterator i = settingsMap.keySet().iterator(); !found && i.hasNext();) {
		Object key = i.next();
		Map settingMap = (Map)settingsMap.get(key);
		Integer value = null;
		
		// Ports are cast to Integer and the address to String. A value of another type throws
		// ClassCastException out of the callback.
		value = (Integer)settingMap.get(PROPERTY_HTTPS_PORT);
		if (value != null) {
			sslPortNumber = value.intValue();
			validSetting = true;
			found = true;
		}
		
		value = (Integer)settingMap.get(PROPERTY_HTTP_PORT);
		if (value != null) {
			portNumber = value.intValue();
			validSetting = true;
			found = true;
		}
		
		String address = (String)settingMap.get(PROPERTY_HTTP_ADDRESS);
		if (address != null) {
			serverAddress = address;
			validSetting = true;
			found = true;
		}
	}
	// When nothing is found, portNumber is reset to the unset value -1. sslPortNumber and
	// serverAddress keep their previous values.
	if (!found) {
		validSetting = false;
		portNumber = -1;
	}
}
}
