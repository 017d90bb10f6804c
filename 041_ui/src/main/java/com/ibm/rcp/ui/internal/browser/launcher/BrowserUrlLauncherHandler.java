/*
 * Reads the url parameter from the command event and passes it, with the event's active window, to
 * launchURLasDefault. A false return becomes an ExecutionException carrying the launch error
 * message; success returns null, which the handler interface requires.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of the URL command of BrowserURLContributionItem: opens the item's "url" parameter in the default
 * browser (embedded or external, as the preference says) of the window the command runs in.
 */
public class BrowserUrlLauncherHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		String url = event.getParameter(BrowserURLContributionItem.URL_ITEM_ATTRIBUTE_URL);
		if (!BrowserLauncherImpl.getInstance().launchURLasDefault(url, HandlerUtil.getActiveWorkbenchWindow(event), 0))
			throw new ExecutionException(BrowserAppNLS.browserApp_Error_LaunchEmbeddedBrowser);
		return null;
	}
}
