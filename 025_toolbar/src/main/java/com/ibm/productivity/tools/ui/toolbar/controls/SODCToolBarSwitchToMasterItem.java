/*
 * Builds the tool bar action for its id through ToolBarActionFactory. It swaps the action's
 * tooltip between two resource strings whenever the checked state changes.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class SODCToolBarSwitchToMasterItem extends SODCAbstractToolBarActionContribution
{
	final String masterToggle = "globalbar.impress.masterToggle";
	final String masterToggle2 = "globalbar.impress.masterToggle2";

	public SODCToolBarSwitchToMasterItem()
	{
	}

	public IAction createAction()
	{
		final IAction action = ToolBarActionFactory.createAction(getId());
		action.addPropertyChangeListener(new IPropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{
				// Only CHECKED changes are handled, so the tooltip before the first toggle is
				// whatever the factory set. A checked state shows the masterToggle2 text, and
				// unchecked shows the masterToggle text.
				if (event.getProperty().equals(IAction.CHECKED))
				{
					if (action.isChecked())
					{
						action.setToolTipText(ToolBarActionFactory.getResourceString(masterToggle2));
					}
					else
					{
						action.setToolTipText(ToolBarActionFactory.getResourceString(masterToggle));
					}
				}
			}
		});
		return action;
	}
}
