/*
 * Turns on text display with EnableText before the inherited fill adds the item to the tool bar.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.rcp.swt.swidgets.SToolBar;

public class SODCToolBarTextActionContribution extends SODCToolBarActionContribution
{

	public SODCToolBarTextActionContribution()
	{
		super();
	}

	public void fill(SToolBar parent, int index)
	{
		EnableText();
		super.fill(parent, index);
	}

}
