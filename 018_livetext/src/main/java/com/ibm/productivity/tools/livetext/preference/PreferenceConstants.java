package com.ibm.productivity.tools.livetext.preference;

/**
 * Constant definitions for plug-in preferences
 *
 */
public class PreferenceConstants {

	/** plugin preference constants for recognizing data . */
	public static final String NOTES_PATH_STRING = "notespath"; //$NON-NLS-1$

	/** plugin preference constants for recognizing data . */
	public static final String LIBRARY_PATH_KEY = "library.path.append"; //$NON-NLS-1$

	/** plugin preference constants for recognizing data . */
	public static final String LIBRARY_PATH_FILE = "rcpinstall.properties"; //$NON-NLS-1$

	/**
	 * This constant is the name of the help file (HTML) for the preference
	 * page.
	 */
	public static final String HELP_FILE_NAME = "text/swriter/guild/mailmerge_preferences.html"; //$NON-NLS-1$

	/**
	 * Constant associated with the enable property of this plug-in's
	 * preferences.
	 */
	public static final String PROP_ENABLE = "SmartTag/StartupEnable"; //$NON-NLS-1$

	/**
	 * Constant associated with the color selection property of this plug-in's
	 * preferences.
	 */
	public static final String PROP_COLOR = "SmartTag/MarkLineColor"; //$NON-NLS-1$

	/**
	 * Constant associated with the Line Style selection property of this
	 * plug-ins preferences.
	 */
	public static final String PROP_LINESTYLE = "SmartTag/MarkLineStyle"; //$NON-NLS-1$

}
