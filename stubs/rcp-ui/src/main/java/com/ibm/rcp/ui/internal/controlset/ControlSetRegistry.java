// Stand-in for the platform's com.ibm.rcp.ui.internal.controlset.ControlSetRegistry: the control sets
// contributed to extension point com.ibm.rcp.ui.controlSets, by id.
package com.ibm.rcp.ui.internal.controlset;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ControlSetRegistry {

	private final Map descriptors = new LinkedHashMap();

	public ControlSetRegistry() {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rcp.ui", //$NON-NLS-1$
				"controlSets"); //$NON-NLS-1$
		for (int i = 0; i < elements.length; i++) {
			String id = elements[i].getAttribute("id"); //$NON-NLS-1$
			if ("controlSet".equals(elements[i].getName()) && id != null) //$NON-NLS-1$
				descriptors.put(id, new ControlSetDescriptor(elements[i]));
		}
	}

	/** The descriptor of the control set, null when none has the id. */
	public ControlSetDescriptor getControlSetDescriptor(String id) {
		return (ControlSetDescriptor) descriptors.get(id);
	}

	public String[] getControlSetIds() {
		return (String[]) descriptors.keySet().toArray(new String[descriptors.size()]);
	}
}
