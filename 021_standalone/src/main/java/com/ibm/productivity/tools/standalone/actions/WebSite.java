/*
 * A workbench window action delegate that opens the product web site in the external browser. The
 * address comes from the branding plugin's resource key "website.link" and is cached in a static
 * field for later runs. All other delegate methods do nothing.
 */
package com.ibm.productivity.tools.standalone.actions;

import com.ibm.productivity.tools.standalone.branding.SEditorStandaloneBrandingPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class WebSite implements IWorkbenchWindowActionDelegate
{

    /**
     * Null until the first run; the value is shared by every instance of the delegate.
     */
    private static String WEBSITE_URL = null;

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose ()
    {
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init (IWorkbenchWindow window)
    {
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run (IAction action)
    {
        IWorkbenchBrowserSupport wbs = PlatformUI.getWorkbench().getBrowserSupport();
        try
        {
            if (WEBSITE_URL == null)
            {
                // getResourceString returns the key itself when the bundle has no such entry, and
                // new URL rejects "website.link" with MalformedURLException because it has no
                // protocol.
                WEBSITE_URL = SEditorStandaloneBrandingPlugin.getResourceString("website.link");
            }
            // A failure to open the browser or to parse the address is printed and otherwise
            // ignored, so the action simply does nothing.
            wbs.getExternalBrowser().openURL(new URL(WEBSITE_URL));
        }
        catch (PartInitException e) 
        {
            e.printStackTrace();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     * org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged (IAction action, ISelection selection)
    {
    }
}
