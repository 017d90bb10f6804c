/*
 * At workbench early startup, reads the showPreferencePage boolean from this plug-in's
 * default-scope preferences. It then enables or disables the launcher activity to match. The
 * preference defaults to true, so the activity ends up enabled unless the default scope sets it
 * false. All workbench calls run inside one synchronous block on the display thread.
 */
package com.ibm.rcp.ui.internal.browser.launcher.startup;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.osgi.service.prefs.Preferences;

public class BrowserStartup implements IStartup
{
  private static final String PLUGIN_ID = "com.ibm.rcp.ui.browser.launcher";
  private static final String BROWSER_LAUNCHER_ACTIVITY_ID = "com.ibm.rcp.ui.browser.launcher.activity";
  private static final String ALLOW_SHOW_PREFERENCE = "showPreferencePage";
  private IActivity prefActivity;
  private IActivityManager actManager;
  private IWorkbenchActivitySupport support;

  private static boolean getBoolean(String key, boolean defaultValue)
  {
    Preferences pref = getDefaultPref();
    if (pref == null) {
      return defaultValue;
    }

    return pref.getBoolean(key, defaultValue);
  }

  private static Preferences getDefaultPref()
  {
    IPreferencesService service = Platform.getPreferencesService();

    // Only the default scope node is read, so values stored at instance scope are not consulted
    // here.
    Preferences eclipsePref = service.getRootNode().node("default");

    Preferences pref = eclipsePref.node("com.ibm.rcp.ui.browser.launcher");

    return pref;
  }

  public void earlyStartup()
  {
    // earlyStartup is called off the UI thread. syncExec runs the block on the display's thread
    // and returns only after it finishes.
    Display.getDefault().syncExec(new Runnable()
    {
      public void run() {
        support = PlatformUI.getWorkbench().getActivitySupport();
        actManager = support.getActivityManager();
        prefActivity = actManager.getActivity("com.ibm.rcp.ui.browser.launcher.activity");
        boolean showPreference = BrowserStartup.getBoolean("showPreferencePage", true);

        if (prefActivity != null) {
          // Works on a copy of the enabled IDs. add and remove return false when the set is
          // unchanged, so setEnabledActivityIds is called only when the activity's state actually
          // changes.
          Set enabledSet = new HashSet(actManager.getEnabledActivityIds());
          if (showPreference) {
            if (enabledSet.add("com.ibm.rcp.ui.browser.launcher.activity"))
              support.setEnabledActivityIds(enabledSet);
          }
          else if (enabledSet.remove("com.ibm.rcp.ui.browser.launcher.activity"))
            support.setEnabledActivityIds(enabledSet);
        }
      }
    });
  }
}
