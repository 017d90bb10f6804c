package com.ibm.rcp.ui.browser.launcher;

import com.ibm.rcp.ui.internal.browser.launcher.BrowserAppNLS;
import com.ibm.rcp.ui.internal.browser.launcher.BrowserLauncherImpl;
import com.ibm.rcp.ui.internal.browser.launcher.BrowserLogging;

import java.util.Map;
import java.util.logging.Level;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This utility class can be used for loading the information either into the
 * current default browser or into a tab on an existing native or standards
 * compliant browser application. For example, Mozilla or Internet Explorer.
 * This class can also be used for loading the information into an Embedded
 * Browser.
 */
public class BrowserLauncher {

    /**
     * Package and class names are passed to every log call as the logging source.
     */
    private static final String _packageName = BrowserLauncher.class.getPackage().getName();

    private static final String _clazzName = BrowserLauncher.class.getName();

    /**
     * Stays null until setWindow is called; only launchURLasDefault passes it on.
     */
    private IWorkbenchWindow window;

    // ================================================================================
    // Constructor.
    // ================================================================================

    /**
     * Prevent instantiation of this class from outside.
     */
    private BrowserLauncher() {
        // instances are created through getLauncher().
    }

    /**
     * This static method gets an instance of the browser launcher.
     * 
     * @return A new instance of the BrowserLauncher.
     */
    public synchronized static BrowserLauncher getLauncher() {
        // Each call returns a fresh launcher, so a window set on one instance is never seen by
        // another.
        return new BrowserLauncher();
    }

    // ================================================================================
    // Browser launch methods.
    // ================================================================================

    /**
     * Launch URL as default URL. For example, the default browser will be
     * either the embedded browser or applicable external browser based on the
     * management settings in the platform.
     * 
     * @param urlString String containing a valid URL to be opened.
     * @return boolean value. Returns <code>true</code> when the URL is loaded
     * sucessfully. Otherwise returns <code>false</code>.
     */
    public boolean launchURLasDefault(String urlString) {

        // Any exception, including one for a null or malformed URL, is logged and reported as
        // false, so callers cannot tell failure causes apart.
        try {
            // Launch as default URL (launch mode 0).
            return BrowserLauncherImpl
                    .getInstance()
                    .run(urlString, 0, null, window);

        } catch (Exception e) {

            // The URL is the only message argument, so the log shows what failed to open.
            BrowserLogging.logp(Level.SEVERE, _packageName, _clazzName,
                    "launchURLasDefault", BrowserAppNLS.browserApp_Error_LaunchEmbeddedBrowser, //$NON-NLS-1$
                    new String[] { urlString });

            return false;
        }
    }

    /**
     * Launch a URL in the external browser.
     * 
     * @param urlString String containing a valid URL to be opened.
     * @return boolean value. Returns <code>true</code> when the URL is loaded
     * sucessfully. Otherwise returns <code>false</code>.
     */
    public boolean launchURLasExternal(String urlString) {

        // Unlike the other launch methods, this one ignores both the window and any options.
        try {
            // Launch the URL in the external browser
            return BrowserLauncherImpl.getInstance().goWithExternal(urlString);

        } catch (Exception e) {

            BrowserLogging.logp(Level.SEVERE, _packageName, _clazzName,
                    "launchURLasExternal", //$NON-NLS-1$
                    BrowserAppNLS.browserApp_Error_LaunchExternalBrowser, new String[] {urlString});

            return false;
        }
    }

    /**
     * Launch a URL in the embedded browser, using the provided options.
     * 
     * @param urlString String containing a valid URL to be opened.
     * @param location An object of IWorkbenchPage
     * @param mapOptions A map containing one or more options for launching the
     * browser
     * @return boolean value. Returns <code>true</code> when the URL is loaded
     * sucessfully. Otherwise returns <code>false</code>.
     */
    public boolean launchURLasEmbedded(String urlString, IWorkbenchPage location,
            Map mapOptions) {

        try {
            // Mode 2 targets the given page, so the stored window is not used here.
            return // Launch in embedded browser (launch mode 2)
            BrowserLauncherImpl.getInstance().run(urlString, 2,
                    mapOptions, location);

        } catch (Exception e) {

            BrowserLogging.logp(Level.SEVERE, _packageName, _clazzName,
                    "launchURLasEmbedded", //$NON-NLS-1$
                    BrowserAppNLS.browserApp_Error_LaunchEmbeddedBrowser, new String[] {urlString});

            return false;
        }
    }

    /**
     * Set the workbench window
     * 
     * @param window the workbench window.
     */
    public void setWindow(IWorkbenchWindow window) {
        // No check is made here, so null is accepted and passed to default launches as is.
        this.window = window;
    }

}
