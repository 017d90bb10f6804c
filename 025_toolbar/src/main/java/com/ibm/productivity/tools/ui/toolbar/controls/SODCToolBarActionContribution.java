/*
 * Builds the toolbar action for this contribution's id through ToolBarActionFactory. Every action
 * starts disabled, except those whose id ends in "_Default", which start enabled.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import org.eclipse.jface.action.IAction;

public class SODCToolBarActionContribution extends SODCAbstractToolBarActionContribution {

	public SODCToolBarActionContribution(){
		super();
	}
	
	public IAction createAction(){
		IAction action = getActionFromControlId(getId());

        // A null action is returned as is.
        if (action != null)
        {
            action.setEnabled(false);
        }
        if(action!=null && getId().endsWith("_Default")){
        	action.setEnabled(true);
        }
        return action;
	}
	
	private IAction getActionFromControlId(String id){
		return ToolBarActionFactory.createAction(id);
	}
}
