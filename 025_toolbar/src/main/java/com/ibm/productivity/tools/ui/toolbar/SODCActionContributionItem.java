package com.ibm.productivity.tools.ui.toolbar;

import com.ibm.productivity.tools.ui.toolbar.controls.SODCAbstractToolBarActionContribution;
import com.ibm.productivity.tools.ui.toolbar.internal.AssociatedControlSet;

/**
 * Extend this class if you want to contribute an IAction to the 
 * SODC Control Sets toolbars
 *
 */
public abstract class SODCActionContributionItem extends SODCAbstractToolBarActionContribution {
	
	/**
	 * If the requested visibility differs from the bar's, it is stored as the show-up status used
	 * the next time the bar is shown. Hiding an item while the bar is hidden stores nothing.
	 */
	@Override
	public void setVisible(boolean visible) {
		actionContributionItem.setVisible(visible);
		// Record the requested visibility as show-up status when it differs from the bar's visibility
		if(SODCControlSetsManager.getInstance().isBarVisible()!=visible) {
			SODCControlSetsManager.getInstance().setControlSetShowUpStatus(getControlSetId(), visible);
		} else if(SODCControlSetsManager.getInstance().isBarVisible()) {
			// The bar is visible and this item is made visible: make sure its show-up status is set too
			AssociatedControlSet acs = (AssociatedControlSet)SODCControlSetsManager.getInstance().getAssociations().getRegistry().get(getControlSetId());
			if(!acs.getShowUpStatus() && visible) {
				acs.setShowUpStatus(visible);
			}
		}		
	}
}
