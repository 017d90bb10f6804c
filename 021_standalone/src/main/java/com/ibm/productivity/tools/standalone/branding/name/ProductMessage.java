package com.ibm.productivity.tools.standalone.branding.name;

import com.ibm.productivity.tools.standalone.api.INameProvider;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides product names from a resource bundle.
 */
public class ProductMessage implements INameProvider
{
    /** The resource bundle name. */
    private static String bundleName = "com.ibm.productivity.tools.standalone.branding.name.productname";
    /** The resource bundle. */
    private static ResourceBundle resourceBundle = null;

    /**
     * Returns the string properties according to the messages key.
     * 
     * @param key the key of the string properties
     * @return the string properties
     */
    private static String getResourceString(String key)
    {
        // The bundle is loaded once. If loading fails, the key is returned and the load is tried
        // again on the next call.
        if (resourceBundle == null)
        {
            try
            {

                resourceBundle = ResourceBundle.getBundle(bundleName);
            }
            catch (MissingResourceException re)
            {
                re.printStackTrace();
                return key;
            }
        }
        try
        {
            // A missing key returns the key itself.
            return resourceBundle.getString(key);
        }
        catch (MissingResourceException re)
        {
            return key;
        }
    }

    private String getMessage(String key)
    {
        return getResourceString(key);
    }

    /**
     * Fills MessageFormat placeholders, e.g. "{0} Editor" with {"Docs"} gives "Docs Editor".
     */
    private String getMessage(String key, Object[] args)
    {
        String src = getResourceString(key);
        MessageFormat message = new MessageFormat(src);
        return message.format(args);
    }

    /**
     * Returns the key unchanged when no product name exists for it.
     */
    public String getName(String Key) {
        return getMessage(Key);
    }

}
