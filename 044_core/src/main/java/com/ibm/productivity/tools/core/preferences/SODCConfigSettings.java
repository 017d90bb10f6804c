/*
 * Reads and writes office configuration properties under one root node through one cached update
 * access, which getAccess opens from the connection service's office and keeps until
 * disposeSodcReader. Reads answer null for anything missing or failed. ApplyChanges runs its
 * values through the SODCConfigMessages helper, replaces only the names the configuration holds
 * and commits them as one batch. sendConfigMsgWithFeedback lets the helper answer first; otherwise
 * it writes the values and reads each path back.
 */
package com.ibm.productivity.tools.core.preferences;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.sun.star.beans.PropertyValue;
import com.sun.star.container.XHierarchicalNameAccess;
import com.sun.star.container.XHierarchicalNameReplace;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XChangesBatch;

/**
 * Reads and changes the office configuration under one root node (for example
 * "/org.openoffice.Office.Calc/") of the office process the connection service reaches.
 * Property names are paths relative to the root, such as "Layout/Display/Ruler".
 */
public class SODCConfigSettings {

	private final String root;

	private Object access;

	private final SODCConfigMessages messages = new SODCConfigMessages(this);

	public SODCConfigSettings() {
		this("/org.openoffice.Office.Common/"); //$NON-NLS-1$
	}

	public SODCConfigSettings(String root) {
		// One trailing slash is cut so the nodepath argument has none:
		// "/org.openoffice.Office.Calc/" is stored as "/org.openoffice.Office.Calc", and a root
		// without a slash is kept as given.
		this.root = root.endsWith("/") ? root.substring(0, root.length() - 1) : root; //$NON-NLS-1$
	}

	/**
	 * On first use this connects through the plug-in's connection service, asks the office for its
	 * configuration provider and creates an update access rooted at the stored nodepath. Later
	 * calls return the cached object. An office exception propagates and leaves access null, so
	 * the next call tries again.
	 */
	Object getAccess() throws com.sun.star.uno.Exception {
		if (access == null) {
			ConnectionService service = SuperODCPlugin.getDefault().getConnectionService();
			XMultiServiceFactory factory = service.connect();
			XMultiServiceFactory provider = UnoRuntime.queryInterface(XMultiServiceFactory.class,
					factory.createInstance("com.sun.star.configuration.ConfigurationProvider")); //$NON-NLS-1$
			PropertyValue nodePath = new PropertyValue();
			nodePath.Name = "nodepath"; //$NON-NLS-1$
			nodePath.Value = root;
			access = provider.createInstanceWithArguments("com.sun.star.configuration.ConfigurationUpdateAccess", //$NON-NLS-1$
					new Object[] { nodePath });
		}
		return access;
	}

	/**
	 * @return the value of the property at the path (Boolean, Integer, String...), or null when the
	 *         configuration has no such property
	 */
	public Object getPropertyValue(String path) {
		try {
			XHierarchicalNameAccess names = UnoRuntime.queryInterface(XHierarchicalNameAccess.class, getAccess());
			// LibreOffice's Writer keeps one measure unit (void until chosen: inch, 8) where the others keep NonMetric
			if (path.equals(SODCConfigMessages.MEASURE_UNIT) && !names.hasByHierarchicalName(path)
					&& names.hasByHierarchicalName("Layout/Other/MeasureUnit")) //$NON-NLS-1$
				return AnyConverter.isVoid(names.getByHierarchicalName("Layout/Other/MeasureUnit")) ? Integer.valueOf(8) //$NON-NLS-1$
						: names.getByHierarchicalName("Layout/Other/MeasureUnit"); //$NON-NLS-1$
			// A missing path returns null instead of throwing.
			if (!names.hasByHierarchicalName(path))
				return null;
			Object value = names.getByHierarchicalName(path);
			// A void value also reads as null; any other value goes through
			// SODCConfigMessages.toPage for its path before it is returned.
			return AnyConverter.isVoid(value) ? null : SODCConfigMessages.toPage(path, value);
		} catch (com.sun.star.uno.Exception e) {
			// Any office failure, including one while opening the access, also reads as null, so
			// null does not prove the property is absent.
			return null;
		}
	}

	/**
	 * Writes each value whose name is a property path under the root, or a page's name of one
	 * (see SODCConfigMessages), and commits the changes; names that are no property of the
	 * configuration are skipped.
	 */
	public void ApplyChanges(String message, PropertyValue[] values) {
		// The loop below sees only what the helper returns, so it is the helper's names that are
		// matched against the configuration.
		values = messages.translate(values);
		try {
			XHierarchicalNameReplace names = UnoRuntime.queryInterface(XHierarchicalNameReplace.class, getAccess());
			for (int i = 0; i < values.length; i++) {
				// Names the configuration lacks are skipped silently. A replace that throws jumps
				// to the catch before the commit, which leaves the earlier replacements
				// uncommitted.
				if (names.hasByHierarchicalName(values[i].Name))
					names.replaceByHierarchicalName(values[i].Name, values[i].Value);
			}
			((XChangesBatch) UnoRuntime.queryInterface(XChangesBatch.class, getAccess())).commitChanges();
		} catch (com.sun.star.uno.Exception e) {
			// nothing is changed: the access holding uncommitted replacements is released
			disposeSodcReader();
		}
	}

	/** Applies the changes as {@link #ApplyChanges(String, PropertyValue[])} does. */
	public void ApplyChanges(PropertyValue[] values) {
		ApplyChanges(null, values);
	}

	/**
	 * Applies the values as ApplyChanges does and answers each with the configuration's value at
	 * its path afterwards (the given value when the path is no property).
	 */
	public PropertyValue[] sendConfigMsgWithFeedback(String message, PropertyValue[] values) {
		// When the helper answers the message itself, nothing is written.
		PropertyValue[] answer = messages.answer(message, values);
		if (answer != null)
			return answer;
		ApplyChanges(message, values);
		// Each entry is read back with getPropertyValue after the commit; if the write failed, the
		// access was disposed, so these reads open a new one.
		PropertyValue[] result = new PropertyValue[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = new PropertyValue();
			result[i].Name = values[i].Name;
			Object value = getPropertyValue(values[i].Name);
			// A null read (missing path, void value or office failure) falls back to the sent
			// value, so every entry carries a value.
			result[i].Value = value != null ? value : values[i].Value;
		}
		return result;
	}

	/** Releases the configuration access; the next call opens a new one. */
	public void disposeSodcReader() {
		XComponent component = UnoRuntime.queryInterface(XComponent.class, access);
		if (component != null)
			component.dispose();
		access = null;
	}
}
