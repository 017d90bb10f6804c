/*
 * Acts as a CommonAction that can belong to a DropDownWithChangedDefaultAction. After running,
 * whether invoked directly or through keyboard input, it reports itself to that parent. It ignores
 * enable changes for ids that BarEnableHelper maps to a nonzero bar id.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.ui.toolbar.internal.BarEnableHelper;

public class SubAction extends CommonAction
{
	DropDownWithChangedDefaultAction parent = null;

	public SubAction(String actionName, int actionStyle)
	{
		super(actionName, actionStyle);
	}

	public SubAction(String actionName)
	{
		super(actionName);
	}

	void setParentAction(DropDownWithChangedDefaultAction parentItem)
	{
		parent = parentItem;
	}

	public void run()
	{
		super.run();
		if (parent != null)
			parent.actionRun(this);
	}

	// runs the action when triggered from the keyboard and notifies the parent
	public void runByKeyInput()
	{
		super.run();
		if (parent != null)
			parent.actionRun(this);
	}

	public void setEnabled(boolean state)
	{
		String id = getId();
		// A nonzero bar id leaves the enabled state unchanged.
		if (BarEnableHelper.getBarId(id) != 0)
		{
			return;
		}

		super.setEnabled(state);
	}

	public DropDownWithChangedDefaultAction getParent()
	{
		return parent;
	}

}
