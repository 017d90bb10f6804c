package com.ibm.productivity.tools.dom.internal.common;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * This class formats a message for logging. 
 */

public class LogMessageFormatter extends NLS {

    private static final String BUNDLE_NAME = "com.ibm.productivity.tools.dom.internal.common.LogMessages"; //$NON-NLS-1$
    private static final ILogger LOGGER = LoggerAdvisor.getLogger(LogMessageFormatter.class);

	static {
		// Registers the LogMessages bundle with NLS when the class loads, before any call to
		// format.
		NLS.initializeMessages(BUNDLE_NAME, LogMessageFormatter.class);
	}

    /**
     * Passes null replacements, so the text comes back as "key: bundle text" and any braces in it
     * are left as they are.
     */
    public static String format(String key) {
        return format(key, null);
    }

    /**
     * This method is used to format a message with a message pointed to by the <code>messageKey</code>,
     * followed with optional replacement values. 
     * @param messageKey
     * @param replacements
     * @return the formatted message
     */
    public static String format(String messageKey, Object[] replacements) {
        String message = null;
        ResourceBundle resource = null;
        String errorMessage = null;
        
        // Get the appropriate resource file 
        try{
            // Any failure to load the bundle makes this method return an empty string instead of
            // throwing.
            resource = PropertyResourceBundle.getBundle(BUNDLE_NAME); // NLS
        }
        catch (Exception e){
            return ""; //$NON-NLS-1$
        }
        try {
            // Extract the message style string
            message = messageKey + ": " + resource.getString(messageKey);  //$NON-NLS-1$

            // MessageFormat runs only when replacements are given.
            if (replacements != null) {
                try {
                    // The "key: " prefix is part of the pattern too, so braces or single quotes in
                    // the key are treated as format syntax.
                    message = MessageFormat.format(message, replacements);
                } 
                catch (Exception e){
                    // On failure, the result is the failure text plus the raw bundle text, without
                    // the key prefix.
                    LOGGER.error(LogMessageFormatter.format("FORMAT_FAILED_ERR")); //$NON-NLS-1$
                    errorMessage = resource.getString("FORMAT_FAILED_ERR"); //$NON-NLS-1$
                    message = errorMessage + " " + resource.getString(messageKey); // NLS //$NLS-1$
                }
            }
        } 
        catch (MissingResourceException e){
            // A missing key is rethrown with the key as both class name and key. If
            // FORMAT_FAILED_ERR is missing as well, getString throws that lookup's exception
            // instead.
            LOGGER.error(LogMessageFormatter.format("BAD_MESSAGE_KEY")); //NLS //$NLS-1$
            errorMessage = resource.getString("FORMAT_FAILED_ERR"); //$NON-NLS-1$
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
