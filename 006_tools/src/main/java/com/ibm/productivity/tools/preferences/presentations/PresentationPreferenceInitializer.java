/*
 * Seeds the default scope of the com.ibm.productivity.tools.core node with -1 for both
 * presentation keys. PresentationPage treats -1 as unset, falling back to the configured unit and
 * a 127000 tab stop.
 */
package com.ibm.productivity.tools.preferences.presentations;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.osgi.service.prefs.Preferences;

public class PresentationPreferenceInitializer extends
		AbstractPreferenceInitializer {
	public PresentationPreferenceInitializer(){
		
	}
	public void initializeDefaultPreferences(){
		Preferences node = new DefaultScope().getNode("com.ibm.productivity.tools.core");
		node.put(PresentationPreference.GERNERAL_MEASUREMENT_UNIT, String.valueOf(-1));
		node.put(PresentationPreference.GERNERAL_TAB_STOP, String.valueOf(-1));
	}

}
