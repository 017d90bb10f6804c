// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): a launch of a launcher item; a listener clears doIt to take the launch over.
package com.ibm.rcp.ui.launcher;

import org.eclipse.ui.IWorkbenchWindow;

public class LauncherEvent {

	public boolean doIt = true;

	private final LauncherContributionItem item;
	private final IWorkbenchWindow window;

	public LauncherEvent(LauncherContributionItem item, IWorkbenchWindow window) {
		this.item = item;
		this.window = window;
	}

	public LauncherContributionItem getLauncherContributionItem() { return item; }
	public IWorkbenchWindow getWindow() { return window; }
}
