/*
 * Resolves user-visible strings from the seditorfiletype resource bundle. The bundle is loaded on
 * first use, and the key itself is returned whenever the bundle or the key is missing.
 */
package com.ibm.productivity.tools.filetype;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Message {
    public static String CONTEXT_NEW_MENU         = "str.tplmenu.new"; //$NON-NLS-1$
    public static String CONTEXT_OPEN_MENU        = "str.menu.open"; //$NON-NLS-1$
    public static String CONTEXT_EDIT_MENU        = "str.menu.edit"; //$NON-NLS-1$
    public static String MIME_TYPE_FILE           = "str.mimetype.file"; //$NON-NLS-1$
    
    private static String bundleName = "com.ibm.productivity.tools.filetype.seditorfiletype"; //$NON-NLS-1$
    private static ResourceBundle ftResBundle = null;
	
	private static String getResourceString(String key) {
		// If loading fails the bundle stays null, so every later call retries the load and returns
		// the key.
		if (ftResBundle == null) {
			try {
				ftResBundle = ResourceBundle.getBundle(bundleName);
			} catch (MissingResourceException re) {
				re.printStackTrace();
				return key;
			}
		}
		try {
			return ftResBundle.getString(key);
		} catch (MissingResourceException re) {
			return key;
		}
	}	
    
	public static String getMessage(String key) {
		return getResourceString(key); 
	}

	/**
	 * The resolved text is used as a MessageFormat pattern, so placeholders such as {0} are filled
	 * from args.
	 */
	public static String getMessage(String key, Object[] args) {
		String src = getResourceString(key);
		MessageFormat message = new MessageFormat(src);
		return message.format(args);
	}
}
