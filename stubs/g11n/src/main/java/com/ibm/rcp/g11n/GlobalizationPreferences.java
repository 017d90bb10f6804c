/*
 * Stand-in for the platform's com.ibm.rcp.g11n.GlobalizationPreferences: the user's globalization
 * preferences of the running program, here ICU's class of the same name for the default locale.
 */
package com.ibm.rcp.g11n;

public class GlobalizationPreferences extends com.ibm.icu.util.GlobalizationPreferences {

	private static GlobalizationPreferences instance;

	/** The program's preferences: the locale of the Java runtime. */
	public static synchronized GlobalizationPreferences getInstance() {
		if (instance == null)
			instance = new GlobalizationPreferences();
		return instance;
	}
}
