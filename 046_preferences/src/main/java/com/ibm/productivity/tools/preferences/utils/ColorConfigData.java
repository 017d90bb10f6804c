/*
 * Loads the display names of the 18 appearance colours once, from message keys "Appearance.0" to
 * "Appearance.17". It keeps one lazily made instance holding the default scheme's name.
 */
package com.ibm.productivity.tools.preferences.utils;

/**
 * Names of the appearance colours (by the slots of SuperODCPreference) and of the colour scheme
 * whose values are the defaults.
 */
public class ColorConfigData {

	/**
	 * The length of 18 matches the slots of SuperODCPreference.APPEARANCE.
	 */
	public static final String[] defaultColorNames = new String[18];

	static {
		for (int i = 0; i < defaultColorNames.length; i++)
			defaultColorNames[i] = Messages.getString("Appearance." + i); //$NON-NLS-1$
	}

	private static ColorConfigData instance;

	public String defaultSchemeName = Messages.getString("Appearance.DefaultScheme"); //$NON-NLS-1$

	public static synchronized ColorConfigData getInstance() {
		if (instance == null)
			instance = new ColorConfigData();
		return instance;
	}
}
