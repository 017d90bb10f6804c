/*
 * Looks up texts in a bundle loaded once at class initialization; if that bundle is missing,
 * ResourceBundle.getBundle throws and the class fails to load.
 */
package com.ibm.productivity.tools.livetext;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the Live Text plug-in (messages.properties).
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.productivity.tools.livetext.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/** @return the text of the key, or !key! when there is none */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A char plus a String concatenates, so the key "title" gives "!title!".
			return '!' + key + '!';
		}
	}
}
