/*
 * Implemented by toolbar items that hand out listeners for status events of their actions.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

public interface ISODCToolBarItem {
	public IToolBarStatusListener[] getStatusListeners();

}
