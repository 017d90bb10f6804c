/*
 * Looks up a message by key in the ODFDOMMessages property bundle and returns it as "key: text",
 * filling in {n} placeholders when replacement values are given. When filling fails, it falls back
 * to a format-failed notice followed by the raw text. An unknown key is logged and rethrown as
 * MissingResourceException.
 */
package com.ibm.productivity.tools.dom.internal.common;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * This class formats messages from the ODFDOM message bundle.
 */

public class ODFDOMMessageFormatter {
    private static final String bundleName = "com.ibm.productivity.tools.dom.internal.common.ODFDOMMessages"; //$NON-NLS-1$
    private static final ILogger LOGGER = LoggerAdvisor.getLogger(ODFNodeImpl.class);
	public ODFDOMMessageFormatter() {
	}

	public static String formatMessage(String messageKey, Object[] replacements)
	throws MissingResourceException{
        String message = null;
        ResourceBundle resource = null;
        String errorMessage = null;
        // This call sits outside the try, so a missing bundle ends the call with the
        // MissingResourceException that getBundle throws.
        resource = PropertyResourceBundle.getBundle(bundleName);
        try {
            // Extract the message style string
            message = messageKey + ": " + resource.getString(messageKey);  //$NON-NLS-1$

            if (replacements != null) {
                try {
                    // The key prefix is part of the pattern, so quotes or braces in the key also
                    // take part in formatting; for example, key X with text "Node {0} missing" and
                    // replacements {"p"} gives "X: Node p missing".
                    message = MessageFormat.format(message, replacements);
                } 
                catch (Exception e){
                    LOGGER.error(LogMessageFormatter.format("FORMAT_FAILED_ERR")); //$NON-NLS-1$
                    // If FormatFailed is itself missing, the exception thrown here reaches the
                    // outer catch below, and the call ends as it does for a bad key.
                    errorMessage = resource.getString("FormatFailed"); //$NON-NLS-1$
                    message = errorMessage + " " + resource.getString(messageKey); // NLS //$NLS-1$
                }
            }
        } 
        catch (MissingResourceException e){
            LOGGER.error(LogMessageFormatter.format("BAD_MESSAGE_KEY"));  //$NON-NLS-1$
            errorMessage = resource.getString("BadMessageKey"); //$NON-NLS-1$
            throw new MissingResourceException(messageKey, errorMessage, messageKey);
        }
        if (message == null) {
            message = messageKey;

            if (replacements.length > 0) {
                StringBuffer sb = new StringBuffer(message);

                sb.append('?');

                for (int i = 0; i < replacements.length; ++i) {
                    if (i > 0) {
                        sb.append('&');
                    }
                    sb.append(String.valueOf(replacements[i]));
                }
            }
        }
        return message;
	}
}
