/*
 * Launcher listener that takes over launches of URL launcher items carrying parameters. Both
 * pre-launch hooks pass the item's URL to handleBrowserUrl, with style 0 for a normal launch and 3
 * for a new window. Only http, https, ftp and gopher URLs, matched without regard to case, are
 * opened through BrowserLauncherImpl in the event's window. After that, doIt is cleared to cancel
 * the default launch. Other protocols leave the event untouched, and malformed URLs are logged.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import com.ibm.rcp.ui.launcher.ILauncherListener;
import com.ibm.rcp.ui.launcher.LauncherEvent;
import com.ibm.rcp.ui.launcher.UrlLauncherContributionItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

/**
 * URLLauncherContributionItemListener
 * 
 */
public class URLLauncherContributionItemListener implements ILauncherListener {
	public void preLaunchItem(LauncherEvent event) {
		if (!(event.getLauncherContributionItem() instanceof UrlLauncherContributionItem))
			return;
		// Items with no parameters are left to the launcher's own handling.
		if (event.getLauncherContributionItem().getParameters().length > 0) {
			handleBrowserUrl(((UrlLauncherContributionItem) event
					.getLauncherContributionItem()).getUrl(), event, 0);
		}
	}

	public void postLaunchItem(LauncherEvent event) {
	}

	private void handleBrowserUrl(String strUrl, LauncherEvent event, int style) {
		String methodName = "handleBrowserUrl"; //$NON-NLS-1$

		if (strUrl == null || event == null)
			return;

		try {
			URL url = new URL(strUrl);
			String protocol = url.getProtocol();
			if (protocol.equalsIgnoreCase("http")) { //$NON-NLS-1$
				launchURL(strUrl, event, style);
			} else if (protocol.equalsIgnoreCase("https")) { //$NON-NLS-1$
				launchURL(strUrl, event, style);
			} else if (protocol.equalsIgnoreCase("ftp")) { //$NON-NLS-1$
				launchURL(strUrl, event, style);
			} else if (protocol.equalsIgnoreCase("gopher")) { //$NON-NLS-1$
				launchURL(strUrl, event, style);
			}
		} catch (MalformedURLException ex) {
			// The error is logged under BrowserURLContributionItem's package and class names.
			BrowserLogging.logp(Level.SEVERE, BrowserURLContributionItem.class.getPackage()
					.getName(), BrowserURLContributionItem.class.getName(),
					methodName, BrowserAppNLS.browserApp_Error_WRONGURL, ex,
					new String[] { strUrl });
		}

		return;
	}

	private void launchURL(String strUrl, LauncherEvent event, int style) {
		// With no window, doIt is left as it is, so the launcher's default action still runs.
		if (event.getWindow() == null) {
			return;
		}
		BrowserLauncherImpl.getInstance().launchURLasDefault(strUrl, event.getWindow(), style);
		// Clearing doIt stops the launcher from also opening the item itself.
		event.doIt = false;
	}
	
	public void preLaunchItemInNewWindow(LauncherEvent event) {
		if (!(event.getLauncherContributionItem() instanceof UrlLauncherContributionItem))
			return;
		if (event.getLauncherContributionItem().getParameters().length > 0) {
			// Style 3 marks a new-window launch, where the normal path passes 0.
			handleBrowserUrl(((UrlLauncherContributionItem) event
					.getLauncherContributionItem()).getUrl(), event, 3);
		}
	}

	public void postLaunchItemInNewWindow(LauncherEvent event) {
	}
}
