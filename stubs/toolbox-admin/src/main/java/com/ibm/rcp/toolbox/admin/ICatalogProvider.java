/*
 * Stand-in for the platform's com.ibm.rcp.toolbox.admin.ICatalogProvider: the provider of the
 * toolbox catalog, here only its preferences.
 */
package com.ibm.rcp.toolbox.admin;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public interface ICatalogProvider {

	/** The catalog's preferences (for example toolboxvisibleChild). */
	IEclipsePreferences getPreferences();
}
