package com.ibm.productivity.tools.standalone.toolbox.enabler;

import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.admin.ICatalogProvider;
import com.ibm.rcp.toolbox.utils.tools.PolicyUtil;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.progress.UIJob;

/**
 * This action opens the plugins page in the default browser. The default URL
 * is taken from a string resource. The link is configurable by an admin using
 * the key "pluginPageUrl" and a link value in the administration preferences.
 * It also enables the Toolbox to be visible.
 */
public class OpenPluginsPageAction implements IWorkbenchWindowActionDelegate {

	/*
	 * Preference key for administrator override of the URL for the plugins page
	 */
	public static final String PLUGIN_PAGE_URL = "pluginPageUrl"; //$NON-NLS-1$
	private ICatalogProvider adminProvider = null; 
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse
	 * .ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// launch the browser in a system UI job
		final String url = getPluginPageUrl();
		// The URL is resolved here, on the calling thread, and captured as a final local because
		// the anonymous job reads it later when it runs in the UI thread.
		UIJob launchBrowserJob = new UIJob(Activator.getResourceString("open.plugin.page.job")) { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				BrowserLauncher bl = null;
				try {
					setPriority(Job.INTERACTIVE); 
					bl = BrowserLauncher.getLauncher();
					bl.launchURLasDefault(url);
				} catch (Exception ex) {
					// a failed launch is not reported to the user
					ex.printStackTrace();
				}
				// The status is OK even when the launch threw, so the job framework never reports
				// a failed launch.
				return Status.OK_STATUS;
			}
		};
		// A system job is not shown in the progress views, so opening the page does not surface a
		// progress entry.
		launchBrowserJob.setSystem(true);
		launchBrowserJob.schedule();		
		// This runs right after scheduling, not after the launch, so the toolbox is enabled even
		// if the browser never opens.
		enableWidgetsToolbox();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action
	 * .IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	public String getPluginPageUrl() {
		String defaultUrl = Activator.getResourceString("plugin.page.link"); //$NON-NLS-1$
		IEclipsePreferences prefs = PolicyUtil.getAdminPreferences();
		// The admin preference, when set, replaces the resource default entirely.
		String pref = prefs.get(PLUGIN_PAGE_URL, defaultUrl);
		
		try {
			// The stored value is URL-decoded, and so is the default. For example, "%3A" becomes
			// ":" and "+" becomes a space. If decoding throws, the undecoded value is returned.
			pref = URLDecoder.decode(pref, "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return pref;
	}
	
	//Enable the toolbox to show widgets
	private void enableWidgetsToolbox() {
		adminProvider = CatalogManager.getProvider();
		// With no catalog provider, nothing is enabled and no error is raised.
		if (adminProvider != null){
			adminProvider.getPreferences().putBoolean("toolboxvisibleChild", true); //$NON-NLS-1$
		}
	}
}
