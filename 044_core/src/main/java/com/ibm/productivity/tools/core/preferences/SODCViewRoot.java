/*
 * Wraps one SODCConfigSettings per root in an anonymous XHierarchicalPropertySet so that settings
 * are read and written by name. A read goes to the node that SODCConfigMessages keys for the name,
 * or else to the configuration path it translates the name to. Every write goes through
 * ApplyChanges.
 */
package com.ibm.productivity.tools.core.preferences;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.beans.XHierarchicalPropertySetInfo;

/**
 * Views of the office configuration by the settings' names: a name the office configuration
 * holds under another path (for example "AutoRecognizer/StartupEnable") is read and written
 * there, live text marks in the core plug-in's preference store.
 */
public class SODCViewRoot {

	/** @return an XHierarchicalPropertySet of the configuration under the root path */
	public Object createUpdatableView(String root) throws com.sun.star.uno.Exception {
		// Each view owns its settings object, and with it its own cached configuration access.
		final SODCConfigSettings settings = new SODCConfigSettings(root);
		return new XHierarchicalPropertySet() {
			public XHierarchicalPropertySetInfo getHierarchicalPropertySetInfo() {
				return null;
			}

			public Object getHierarchicalPropertyValue(String name) throws UnknownPropertyException {
				String key = SODCConfigMessages.nodeKey(name);
				Object value = key != null ? SODCConfigMessages.readNode(key) : settings.getPropertyValue(SODCConfigMessages.toPath(name));
				// A null from either source surfaces as UnknownPropertyException for the name.
				if (value == null)
					throw new UnknownPropertyException(name);
				return value;
			}

			public void setHierarchicalPropertyValue(String name, Object value) {
				PropertyValue change = new PropertyValue();
				change.Name = name;
				change.Value = value;
				// Office failures are caught inside ApplyChanges, so this setter reports none of
				// them to its caller.
				settings.ApplyChanges(new PropertyValue[] { change });
			}
		};
	}
}
