/*
 * Serves as the plug-in activator. It keeps a static singleton, caches the bundle context at start
 * and looks up the SwitcherService lazily from the OSGi registry. stop clears all three, so
 * getDefault and getSwitcherService return null until the plug-in starts again.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.logging.Level;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Browser Activator class - manages the browser and 
 * view launch lifecycle
 * 
 */
public class 
BrowserActivator extends AbstractUIPlugin {
    /**
     * Computed during class initialization through activatorClass(), which fills its cache at that
     * moment.
     */
    private static final String _packageName = activatorClass().getPackage().getName();
    private static final String _clazzName = activatorClass().getName();

    // Private class data
    private static BrowserActivator plugin = null;
    private static SwitcherService switcherService = null;
    private static BundleContext cachedContext = null;

    /**
     * Default constructor - should only be instantiated by the platform.
     */
    public BrowserActivator() {
        super();
        // getDefault returns the most recently constructed instance.
        plugin = this;
    } // public BrowserActivator( )

    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The context must be cached before getSwitcherService can find the service.
        cachedContext = context;
        BrowserUtil.init();
    } // public void start( BundleContext context )

    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        plugin = null;
        cachedContext = null;
        switcherService = null;
    } // public void stop( BundleContext context )

    public static BrowserActivator getDefault() {
        return plugin;
    } // public static BrowserActivator getDefault( )

    public SwitcherService getSwitcherService() {
        // The service is looked up only while none is cached and a context exists. A failed lookup
        // is logged at SEVERE, and the next call tries again.
        if (switcherService == null && cachedContext != null) {
            try {
                switcherService = (SwitcherService)
                    cachedContext.getService( cachedContext.getServiceReference( switcherServiceClass( ).getName()));
            } catch (Exception e) {
                BrowserLogging.logp(Level.SEVERE, _packageName,
                    _clazzName, "getSwitcherService",
                    BrowserAppNLS.browserApp_Error_LaunchEmbeddedBrowser,
                    e, new String[] {""});
            }
        }
        return switcherService;       
    } // public SwitcherService getSwitcherService( )

    static Class activatorClass;
    /**
     * The cache field has no initializer, so the value set while _packageName was initialized is
     * kept.
     */
    private static Class activatorClass() {
        Class clazz = activatorClass;
        if (clazz == null) {
            try {
                clazz = activatorClass = Class.forName("com.ibm.rcp.ui.internal.browser.launcher.BrowserActivator");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return clazz;
    }

    static Class switcherServiceClass;
    private static Class switcherServiceClass() {
        Class clazz = switcherServiceClass;
        if (clazz == null) {
            try {
                clazz = switcherServiceClass = Class.forName("com.ibm.rcp.ui.launcher.SwitcherService");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return clazz;
    }

} // public class BrowserActivator extends AbstractUIPlugin
