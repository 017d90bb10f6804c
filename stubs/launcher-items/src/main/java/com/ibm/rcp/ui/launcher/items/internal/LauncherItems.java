// Stand-in part of the platform's launcher: makes the items declared for extension point
// com.ibm.rcp.ui.launcher.items.launcherItems, once for each window.
package com.ibm.rcp.ui.launcher.items.internal;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import com.ibm.rcp.ui.launcher.EnvironmentVar;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.Param;

public class LauncherItems {

	static final String POINT = "com.ibm.rcp.ui.launcher.items.launcherItems"; //$NON-NLS-1$

	private static final Map<IWorkbenchWindow, List<LauncherContributionItem>> items = new HashMap<IWorkbenchWindow, List<LauncherContributionItem>>();

	/** The declared items of the window, made on first use. */
	public static synchronized List<LauncherContributionItem> getItems(IWorkbenchWindow window) {
		List<LauncherContributionItem> list = items.get(window);
		if (list == null) {
			list = new ArrayList<LauncherContributionItem>();
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(POINT)) {
				if (!"item".equals(element.getName())) //$NON-NLS-1$
					continue;
				try {
					list.add(create(element, window));
				} catch (Exception e) {
					ILog.of(LauncherItems.class).error("Launcher item " + element.getAttribute("id") + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
			items.put(window, list);
		}
		return list;
	}

	/** The item of the element for the window, with its label, icon and attributes. */
	public static LauncherContributionItem create(IConfigurationElement element, IWorkbenchWindow window) throws Exception {
		LauncherContributionItem item = (LauncherContributionItem) element.createExecutableExtension("class"); //$NON-NLS-1$
		item.setWindow(window);
		item.setLabel(element.getAttribute("label")); //$NON-NLS-1$
		if (element.getAttribute("icon") != null) //$NON-NLS-1$
			item.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(element.getContributor().getName(), element.getAttribute("icon"))); //$NON-NLS-1$
		for (IConfigurationElement child : element.getChildren()) {
			if ("environmentVar".equals(child.getName())) //$NON-NLS-1$
				item.addAttribute(new EnvironmentVar(child.getAttribute("name"), child.getAttribute("value"), child.getAttribute("mode"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			else
				setAttribute(item, child.getAttribute("name"), child.getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return item;
	}

	/** Gives the attribute to the item's setter set<Name>(String), else to addAttribute. */
	static void setAttribute(LauncherContributionItem item, String name, String value) throws Exception {
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1); //$NON-NLS-1$
		try {
			Method method = item.getClass().getMethod(setter, String.class);
			method.invoke(item, value);
		} catch (NoSuchMethodException e) {
			item.addAttribute(new Param(name, value));
		}
	}
}
