/*
 * Bundle activator and startup hook for the branding plugin. On start it records the shared
 * instance and bundle context and registers a window listener; if the tray is needed, it schedules
 * tray creation and the tray message on the display thread. stop removes the listener and disposes
 * the tray in the same way. The listener keeps a marker file named .symphony.lock in the instance
 * location: each opened window creates it on a background thread, and closing what the code sees
 * as the last window deletes it. getResourceString reads localized strings through a lazily cached
 * ResourceBundle and falls back to the key.
 */
package com.ibm.productivity.tools.standalone.branding;

import com.ibm.productivity.tools.standalone.personality.SymphonyTray;

import java.io.File;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plugin life cycle
 */
public class SEditorStandaloneBrandingPlugin extends AbstractUIPlugin implements IStartup
{
    // The plugin instance
    private static SEditorStandaloneBrandingPlugin plugin;
    /**
     * Loaded on first use by getResourceBundle and reused afterwards.
     */
    private static ResourceBundle resourceBundle;
    private final static String LOCK_FILE = ".symphony.lock";
    private File lockFile;

    private IWindowListener windowListener = new IWindowListener()
    {

        public void windowActivated (IWorkbenchWindow window)
        {
        }

        public void windowClosed (IWorkbenchWindow window)
        {
            // The count is read when the close event fires, and a count of one is treated as the
            // last window. Only in that case is the lock file removed.
            final boolean lastWindow = PlatformUI.getWorkbench().getWorkbenchWindowCount() == 1;
            // The file work runs on a new thread, off the UI thread.
            new Thread()
            {
                public void run ()
                {
                    deleteLockFile(lastWindow);
                }
            }.start();
        }

        public void windowDeactivated (IWorkbenchWindow window)
        {
        }

        public void windowOpened (IWorkbenchWindow window)
        {
            new Thread()
            {
                public void run ()
                {
                    // Each open reassigns lockFile and creates the file only if it is absent, so
                    // all windows share one marker.
                    createLockFile();
                }
            }.start();
        }

    };
    private BundleContext bundleContext;

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static SEditorStandaloneBrandingPlugin getDefault()
    {
        return plugin;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start (BundleContext context) throws Exception
    {
        super.start(context);
        plugin = this;
        bundleContext = context; 
        PlatformUI.getWorkbench().addWindowListener(windowListener);

        if (SymphonyTray.instance.isNeeded())
        {
            // asyncExec defers tray creation and the message until the display thread runs its
            // queue after start returns.
            Display.getDefault().asyncExec(new Runnable()
            {
                public void run ()
                {
                    SymphonyTray.instance.create();
                    SymphonyTray.instance.popMessage();
                }
            });
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop (BundleContext context) throws Exception
    {
        super.stop(context);
        PlatformUI.getWorkbench().removeWindowListener(windowListener);

        if (SymphonyTray.instance.hasCreated())
        {
            // Disposal is also queued on the display thread, the same thread that created the
            // tray.
            Display.getDefault().asyncExec(new Runnable()
            {
                public void run ()
                {
                    SymphonyTray.instance.dispose();
                }
            });
        }
    }

    @Override
    public void earlyStartup ()
    {
    }
    private void deleteLockFile(boolean deleteIt)
    {
        // deleteIt carries the last-window test taken in windowClosed, so earlier closes leave the
        // file in place.
        if(deleteIt && lockFile.exists())
            lockFile.delete();
    }

    private void createLockFile()
    {
        // Platform.getLocation is the instance data location, so the marker sits at its root.
        lockFile = new File(Platform.getLocation().toOSString(), LOCK_FILE);
        if (!lockFile.exists())
        {
            try
            {
                lockFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the string from the plugin's resource bundle, or 'key' if not found.
     */
    public static String getResourceString(String key)
    {
        ResourceBundle bundle = getResourceBundle();
        try
        {
            // A null bundle or a missing key yields the key itself; for example, an absent
            // "website.link" returns "website.link".
            return (bundle != null) ? bundle.getString(key) : key;
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
    
    public static ResourceBundle getResourceBundle()
    {
        if (resourceBundle == null)
        {
            // Reads plugin, so start must already have set it.
            resourceBundle = Platform.getResourceBundle(plugin.getBundle());
        }
        return resourceBundle;
    }

    public BundleContext getBundleContext() {
        return bundleContext;
    }

}
