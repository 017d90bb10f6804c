package com.ibm.rcp.os.events;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class manages localized messages.
 *
 * @see java.util.ResourceBundle
 */
public class Messages {

	/** The name of the resources file. */
	private static final String BUNDLE_NAME = "com.ibm.rcp.os.events.events"; //$NON-NLS-1$

	/** The resource bundle used by this class. */
	private static final ResourceBundle RESOURCE_BUNDLE =
	    ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * This class is not supposed to be instantiated.
	 */
	private Messages()
	{
	}

	/**
	 * This method returns the message associated with the given key.
	 *
	 * @param strMsgKey
	 *            The key for which the associated message is to be retrieved.
	 * @return The message associated with the key.
	 */
	public static String getString(final String strMsgKey)
	{
		try {
			return RESOURCE_BUNDLE.getString(strMsgKey);
		}
		catch (final MissingResourceException exception) {
			// A missing key does not throw. It comes back wrapped in exclamation marks, e.g.
			// "title" becomes "!title!", so gaps in the bundle show up as visible text.
			return '!' + strMsgKey + '!';
		}
	}
}
