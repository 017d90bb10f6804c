package com.ibm.productivity.tools.ui.toolbar.internal;

import com.ibm.productivity.tools.ui.toolbar.Activator;
import com.ibm.rcp.ui.controlset.ControlSetHelper;

import java.util.logging.Logger;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class contains Eclipse control set that is associated with SODC Editor.
 */

public class AssociatedControlSet {
	
	private String id;
	private boolean showUp = true;
	private boolean visible = false;
	private IPreferenceStore store;
	private String showUpId;
	private String label = ""; 
	
	private static final Logger logger = Logger.getLogger(AssociatedControlSet.class.getPackage().getName());
	private static final String CLASS_NAME = AssociatedControlSet.class.getName();
	
	/**
	 * Construct the AssociatedControlSet with the id of control set, 
	 * and value that indicates whether the control set will be shown, as well as label of control set.
	 * 
	 */
	AssociatedControlSet(String id, boolean defaultVisible, String label) {
		
		this.id = id;
		this.label = label;
		
		store = Activator.getDefault().getPreferenceStore();
		// Preference key, e.g. id "a.b" gives "a.b.showup".
		showUpId = id + ".showup";
		
		try {
			// An empty string means nothing is stored, so the contributed default applies.
			// Otherwise only "true", in any case, yields true.
			if (store.getString(showUpId).equals("")) {
				this.showUp = defaultVisible;
			} else {
				this.showUp = Boolean.valueOf(store.getString(showUpId)).booleanValue();
			}
			logger.info("id: " + id + " , shows up: " + showUp);
		} catch (Exception e){
			// On failure showUp keeps its initial value true.
			logger.severe(e.getMessage());
		}
	}
	
	/**
	 *  Get id of control set. 
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 *  Get status of whether showing control set. 
	 */
	public boolean getShowUpStatus()
	{
		return showUp; 
	}

	/**
	 *  Set status of whether showing control set. 
	 */
	public void setShowUpStatus(boolean visible)
	{
		this.showUp = visible;
		// Only the flags change here; the control set itself is not shown or hidden.
		this.visible = visible && this.visible;
	}

	/**
	 *  Set visibility of control set.
	 * @param window IWorkbenchWindow instance for manipulation of control set.
	 * @param csHelper ControlSetHelper instance for manipulation of control set.
	 * @param visible Where set visible or invisible
	 * 
	 */
	public void setVisible (IWorkbenchWindow window, ControlSetHelper csHelper, boolean visible)
	{
		logger.entering(CLASS_NAME, "setVisible");
		// When showUp is false, this never changes the control set or the visible flag. Repeated
		// calls with the same value are skipped.
		if (showUp && this.visible != visible) {
			csHelper.setControlSetVisible(window, id, visible, false);
			this.visible = visible;
		}
		logger.exiting(CLASS_NAME, "setVisible");
	}
	
	/**
	 *  Get label of control set. 
	 */
	public String getLabel()
	{
		return label; 
	}

	/**
	 *  Get visibility status of control set. 
	 */
	public boolean isVisible()
	{
		return visible; 
	}
	
	/**
	 *  store showUp preference. 
	 */
	public void storeShowUp()
	{
		// Read back by the constructor under the same key.
		store.setValue(showUpId, String.valueOf(showUp));
	}
}
