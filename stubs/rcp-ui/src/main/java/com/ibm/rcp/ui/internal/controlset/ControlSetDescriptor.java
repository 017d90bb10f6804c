// Stand-in for the platform's control-set descriptor: one <controlSet> of extension point com.ibm.rcp.ui.controlSets.
package com.ibm.rcp.ui.internal.controlset;

import org.eclipse.core.runtime.IConfigurationElement;

public class ControlSetDescriptor {

	private final IConfigurationElement element;

	ControlSetDescriptor(IConfigurationElement element) {
		this.element = element;
	}

	public String getId() {
		return element.getAttribute("id"); //$NON-NLS-1$
	}

	public String getLabel() {
		return element.getAttribute("label"); //$NON-NLS-1$
	}
}
