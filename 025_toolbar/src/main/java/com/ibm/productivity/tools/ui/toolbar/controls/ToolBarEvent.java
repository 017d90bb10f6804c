package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCControl;

/**
 * @class ToolBarEvent
 * @description fire event to toolbars
 */
public class ToolBarEvent {
	public short slotId = 0;
	/**
	 * Only a Boolean status is used, as the Save action's checked state.
	 */
	public Object status = null;
	public boolean IsEnabled = false;
	SuperODCControl control = null;
	boolean isRealEvent = true;
}
