/*
 * Looks up this package's localized strings in the utils.messages bundle, which is loaded once
 * when the class loads. A missing key comes back as !key! instead of throwing.
 */
package com.ibm.productivity.tools.preferences.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Messages {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle("com.ibm.productivity.tools.preferences.utils.messages"); //$NON-NLS-1$

	static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
