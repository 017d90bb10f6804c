/*
 * Looks up localized strings for this package in a resource bundle loaded once when the class is
 * initialized; a key missing from the bundle comes back wrapped in exclamation marks, e.g.
 * "!abc!", instead of failing.
 */
package com.ibm.rcp.security.internal.util.asn1;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

    private static final String BUNDLE_NAME = "com.ibm.rcp.security.internal.util.asn1.asn1"; //$NON-NLS-1$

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

    public static String getString(String key, Object[] arguments) {
        try {
            // Fills the found pattern's placeholders from arguments with MessageFormat.
            return MessageFormat.format(RESOURCE_BUNDLE.getString(key), arguments);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
