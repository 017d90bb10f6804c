// Stand-in part of the platform's launcher: at workbench start, gives the launcher the launch listeners declared
// for extension point com.ibm.rcp.ui.launcher.items.launcherItems.
package com.ibm.rcp.ui.launcher.items.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;

import com.ibm.rcp.ui.launcher.ILauncherListener;
import com.ibm.rcp.ui.launcher.LauncherManager;

public class LauncherListeners implements IStartup {

	public void earlyStartup() {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(LauncherItems.POINT)) {
			if (!"listener".equals(element.getName())) //$NON-NLS-1$
				continue;
			try {
				LauncherManager.getInstance(null).addLauncherListener((ILauncherListener) element.createExecutableExtension("class")); //$NON-NLS-1$
			} catch (CoreException | RuntimeException e) {
				ILog.of(LauncherListeners.class).error("Launcher listener failed", e); //$NON-NLS-1$
			}
		}
	}
}
