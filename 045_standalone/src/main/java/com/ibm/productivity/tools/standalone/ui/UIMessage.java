/*
 * Looks up the standalone editor's user interface texts in a single resource bundle, loaded when
 * the class is first used.
 */
package com.ibm.productivity.tools.standalone.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The user interface texts of the standalone editor (ui/messages.properties).
 */
public class UIMessage {

	private static final ResourceBundle bundle = ResourceBundle
			.getBundle("com.ibm.productivity.tools.standalone.ui.messages"); //$NON-NLS-1$

	/**
	 * @return the text of the key, or "!key!" when there is none
	 */
	public static String getMessage(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key does not fail the caller: a key "foo" with no text becomes "!foo!", so
			// the gap shows on screen.
			return '!' + key + '!';
		}
	}
}
