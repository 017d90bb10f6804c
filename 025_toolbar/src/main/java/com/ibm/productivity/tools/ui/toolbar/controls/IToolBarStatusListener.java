/*
 * Callback for status changes of one toolbar action; implementations return that action's id from
 * getActionName.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

public interface IToolBarStatusListener {
	public static final String activeEventID = "toolbarEvent";
	
	//This listener/event is on action level.
	public String getActionName();

	public void statusChanged(ToolBarEvent event);
}
