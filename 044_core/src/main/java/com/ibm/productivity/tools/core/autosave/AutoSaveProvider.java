/*
 * Returns the auto-save manager, created once from the first autoSaveManager contribution whose
 * class can be instantiated. init is called on it right after creation, and the result is kept in
 * a static field. The method is synchronized, so concurrent first callers get the same instance.
 */
package com.ibm.productivity.tools.core.autosave;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Hands out the auto-save manager contributed to extension point
 * com.ibm.productivity.tools.core.autoSaveManager (element manager, attribute class), created and
 * initialized once.
 */
public class AutoSaveProvider {

	private static IAutoSaveManager manager;

	public static synchronized IAutoSaveManager getAutoSaveManager() {
		if (manager == null) {
			IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
					"com.ibm.productivity.tools.core", "autoSaveManager"); //$NON-NLS-1$ //$NON-NLS-2$
			// The loop stops at the first success. A contribution that fails is logged and the
			// next one tried. If none works, null is returned and the search repeats on the next
			// call.
			for (int i = 0; i < elements.length && manager == null; i++) {
				try {
					manager = (IAutoSaveManager) elements[i].createExecutableExtension("class"); //$NON-NLS-1$
					manager.init();
				} catch (CoreException e) {
					Platform.getLog(AutoSaveProvider.class).log(e.getStatus());
				}
			}
		}
		return manager;
	}
}
