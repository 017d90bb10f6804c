/*
 * Stand-in for the platform's com.ibm.rcp.toolbox.admin.CatalogManager: the catalog provider of
 * the running program, whose preferences are the instance-scope node of this bundle.
 */
package com.ibm.rcp.toolbox.admin;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

public class CatalogManager {

	private static final ICatalogProvider PROVIDER = new ICatalogProvider() {
		public IEclipsePreferences getPreferences() {
			return InstanceScope.INSTANCE.getNode("com.ibm.rcp.toolbox.admin"); //$NON-NLS-1$
		}
	};

	public static ICatalogProvider getProvider() {
		return PROVIDER;
	}
}
