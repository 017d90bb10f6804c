package com.ibm.rcp.toolbox.utils;

import com.ibm.rcp.toolbox.utils.tools.AdminConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.progress.UIJob;

/**
 * define startup method.
 */
public class Startup implements IStartup {
	
	/**
	 * Initialize the start up code for the plugin.
	 */
	public void earlyStartup() {
		//disable the create-a-tool and install from email/other activities at startup.
		Map enablementsToSet = new HashMap();
		// These two activities are switched off on every startup; values must be Boolean because
		// setActivityEnablement casts them to Boolean.
		enablementsToSet.put(AdminConstants.CAN_CREATE_A_TOOL_ACTIVITY, false);
		enablementsToSet.put(AdminConstants.CAN_INSTALL_FROM_EMAIL_OTHER_ACTIVITY, false);
		
		
		this.setActivityEnablement(enablementsToSet);
	}
	
	/**
	 * Maps String activity IDs to Boolean enablement; activities not in the map keep their state.
	 * The change is applied later on the UI thread, not before this method returns.
	 */
	public void setActivityEnablement(final Map activitesToControl){
		UIJob job = new UIJob(this.getClass().getName()) {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				IWorkbenchActivitySupport activitySupport = Activator.getDefault().getWorkbench().getActivitySupport();
				// Works on a copy of the enabled set so it can be edited and then handed back as a
				// whole.
				Set enabledActivites = new HashSet(activitySupport.getActivityManager().getEnabledActivityIds());
				String activityID;
				boolean setActivity = false;
				for (Iterator iterator = activitesToControl.keySet().iterator(); iterator.hasNext();) {
					activityID = (String) iterator.next();
					boolean enable = ((Boolean) activitesToControl.get(activityID)).booleanValue(); 
					if (enable) {//if the activity is not enabled yet, add it.
						if (!enabledActivites.contains(activityID)) {
							enabledActivites.add(activityID);
							setActivity = true;
						}
								
					} else { //we want to turn off the activity.  So remove from our list.
						if (enabledActivites.contains(activityID)) {
							enabledActivites.remove(activityID);
							setActivity = true;
						}
					}
				}
				
				// Skips the update when every entry already matched the current state.
				if (setActivity) {
					activitySupport.setEnabledActivityIds(enabledActivites);
				}
				return Status.OK_STATUS;
			}
		};
		// A system job does not appear in the progress views.
		job.setSystem(true);
		job.schedule();
		
	}
}
