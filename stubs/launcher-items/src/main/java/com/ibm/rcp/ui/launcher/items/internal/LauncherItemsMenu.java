// Stand-in part of the platform's launcher: the Launch menu of a window, holding the window's declared items.
package com.ibm.rcp.ui.launcher.items.internal;

import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

import com.ibm.rcp.ui.launcher.LauncherContributionItem;

public class LauncherItemsMenu extends CompoundContributionItem implements IWorkbenchContribution {

	private IWorkbenchWindow window;

	public void initialize(IServiceLocator serviceLocator) {
		window = serviceLocator.getService(IWorkbenchWindow.class);
	}

	protected IContributionItem[] getContributionItems() {
		if (window == null)
			return new IContributionItem[0];
		List<LauncherContributionItem> items = LauncherItems.getItems(window);
		return items.toArray(new IContributionItem[items.size()]);
	}
}
