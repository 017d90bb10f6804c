/*
 * Keys under which the spreadsheet page keeps its measurement unit and tab stop in the preference
 * store.
 */
package com.ibm.productivity.tools.preferences.spreadsheets;

public interface SpreadSheetPreference {

	public static final String GERNERAL_MEASUREMENT_UNIT = "spreadsheet_general_measurement_unit"; //$NON-NLS-1$
	public static final String GERNERAL_TAB_STOP = "spreadsheet_tab_stop"; //$NON-NLS-1$
}
