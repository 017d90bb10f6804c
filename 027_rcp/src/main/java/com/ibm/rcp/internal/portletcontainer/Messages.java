/*
 * Looks up localized message text, loading a ResourceBundle for each locale on first use and
 * caching it by the locale's string form, so later calls for the same locale reuse that bundle.
 */
package com.ibm.rcp.internal.portletcontainer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
  private static final String BUNDLE_NAME = "com.ibm.rcp.portletcontainer.resources.messages";
  /**
   * Maps Locale.toString() values such as "en_US" to their loaded bundles, and is filled lazily by
   * getString.
   */
  private static final Map resourceBundles = new HashMap();

  public static String getString(Locale locale, String key)
  {
    ResourceBundle resourceBundle = (ResourceBundle)resourceBundles.get(locale.toString());
    if (resourceBundle == null)
    {
      // If no bundle can be found, ResourceBundle.getBundle throws MissingResourceException here,
      // outside the try, and the caller receives it.
      resourceBundle = ResourceBundle.getBundle("com.ibm.rcp.portletcontainer.resources.messages", locale); //$NON-NLS-1$
      resourceBundles.put(locale.toString(), resourceBundle);      
    }
        
    try
    {
      return resourceBundle.getString(key);
    }
    catch (MissingResourceException e)
    {
      // A key missing from the bundle comes back wrapped in exclamation marks, so key "title"
      // gives "!title!".
      return new StringBuffer().append('!').append(key).append('!').toString();
    }
  }

  private Messages()
  {
  }
}
