// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): a launcher item that opens a URL
// (parameter "url") in the external browser unless a launch listener takes it over.
package com.ibm.rcp.ui.launcher;

import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.ui.PlatformUI;

public class UrlLauncherContributionItem extends LauncherContributionItem {

	public static final String URL_PARAMETER = "url"; //-NLS-1$

	private static boolean handlerSet;

	private String url;

	public UrlLauncherContributionItem() {
		synchronized (UrlLauncherContributionItem.class) {
			if (!handlerSet && PlatformUI.isWorkbenchRunning()) {
				LauncherManager.getInstance().setCommandHandler(UrlLauncherContributionItem.class.getName(), "UrlCommand", //-NLS-1$
						"Opens the URL of a launcher item.", new AbstractHandler() { //-NLS-1$
							public Object execute(ExecutionEvent event) throws ExecutionException {
								try {
									PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
											.openURL(new URL(event.getParameter(URL_PARAMETER)));
								} catch (Exception e) {
									throw new ExecutionException(e.getMessage(), e);
								}
								return null;
							}
						});
				handlerSet = true;
			}
		}
	}

	public void setUrl(String url) { this.url = url; }
	public String getUrl() { return url; }

	public Parameterization[] getParameters() {
		if (url == null)
			return new Parameterization[0];
		return new Parameterization[] { new Parameterization(new LauncherItemParameter(URL_PARAMETER, "URL"), url) }; //-NLS-1$
	}

	public void addAttribute(Param param) {
		if (URL_PARAMETER.equalsIgnoreCase(param.getName()))
			url = param.getValue();
	}
}
