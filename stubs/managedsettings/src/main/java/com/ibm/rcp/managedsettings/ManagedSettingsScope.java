// Stand-in for the platform's com.ibm.rcp.managedsettings.ManagedSettingsScope: the settings an administrator
// manages for the whole installation. They live in the configuration scope (configuration/.settings/<node>.prefs);
// they are read-only when the installation's configuration area is.
package com.ibm.rcp.managedsettings;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;

public class ManagedSettingsScope implements IScopeContext {

	public String getName() {
		return ConfigurationScope.SCOPE;
	}

	public IEclipsePreferences getNode(String qualifier) {
		return ConfigurationScope.INSTANCE.getNode(qualifier);
	}

	public IPath getLocation() {
		return ConfigurationScope.INSTANCE.getLocation();
	}

	/** Whether the key of the node may not be changed by the program. */
	public boolean isReadOnly(String node, String key) {
		return Platform.getConfigurationLocation() != null && Platform.getConfigurationLocation().isReadOnly();
	}
}
