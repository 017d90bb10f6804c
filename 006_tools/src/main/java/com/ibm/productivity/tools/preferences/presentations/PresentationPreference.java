/*
 * Preference keys that PresentationPage and PresentationPreferenceInitializer share for the
 * presentation unit and tab stop.
 */
package com.ibm.productivity.tools.preferences.presentations;

public interface PresentationPreference {
	public final String GERNERAL_MEASUREMENT_UNIT = "presentation_general_measurement_unit";
	public final String GERNERAL_TAB_STOP = "presentation_tab_stop";
}
