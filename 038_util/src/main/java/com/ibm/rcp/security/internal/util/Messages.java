/*
 * Looks up message text by key in a resource bundle that is loaded once, when the class
 * initializes.
 */
package com.ibm.rcp.security.internal.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rcp.security.internal.util.util"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A key with no entry comes back marked rather than throwing, so "Foo" yields "!Foo!".
			return '!' + key + '!';
		}
	}
}
