/*
 * Puts -1 as the default for the spreadsheet measurement unit and tab stop keys in the default
 * scope of the core plugin's preference node; SpreadSheets.readConfiguration treats -1 as not set
 * and uses its own fallbacks.
 */
package com.ibm.productivity.tools.preferences.spreadsheets;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.osgi.service.prefs.Preferences;

/**
 * Class used to initialize default spreadsheet preference values.
 */
public class SpreadsheetPreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		Preferences node = new DefaultScope().getNode("com.ibm.productivity.tools.core"); //$NON-NLS-1$

		node.put(SpreadSheetPreference.GERNERAL_MEASUREMENT_UNIT, String.valueOf(-1)); 
		node.put(SpreadSheetPreference.GERNERAL_TAB_STOP, String.valueOf(-1));
		
	}

}
