/*
 * Finds the name provider once per JVM from the extension registry and caches it. The first
 * element whose class can be created wins, and failures are logged and skipped. The result is also
 * cached when it is null, so a missing provider is not looked up again.
 */
package com.ibm.productivity.tools.standalone.api;

import com.ibm.productivity.tools.standalone.SEditorPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Gives the name provider registered at extension point
 * com.ibm.productivity.tools.standalone.nameProvider (the first one wins).
 */
public class NamingFactory {

	private static final Logger logger = Logger.getLogger(NamingFactory.class.getPackage().getName());

	private static INameProvider provider;

	/**
	 * Set before the scan, so a scan that finds nothing or fails is never repeated.
	 */
	private static boolean loaded = false;

	/**
	 * @return the registered name provider, or null when none is registered
	 */
	public static synchronized INameProvider getNameProvider() {
		if (!loaded) {
			loaded = true;
			IConfigurationElement[] elements = Platform.getExtensionRegistry()
					.getConfigurationElementsFor(SEditorPlugin.ID, "nameProvider"); //$NON-NLS-1$
			// The loop stops as soon as one provider has been created. Later registrations are
			// ignored.
			for (int i = 0; i < elements.length && provider == null; i++) {
				try {
					provider = (INameProvider) elements[i].createExecutableExtension("class"); //$NON-NLS-1$
				} catch (CoreException e) {
					logger.log(Level.WARNING, "Cannot create name provider", e); //$NON-NLS-1$
				}
			}
		}
		return provider;
	}
}
