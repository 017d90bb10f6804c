/*
 * Loads this package's messages bundle once, at class initialisation, and returns its texts by
 * key. A missing key does not throw; it comes back between exclamation marks, so title gives
 * !title!.
 */
package com.ibm.productivity.tools.extension.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The texts of Send to (messages.properties of this package). */
public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.productivity.tools.extension.internal.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
