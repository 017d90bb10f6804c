// Stand-in for the platform's com.ibm.rcp.swt.swidgets.SToolItem: an item of an SToolBar, an SWT ToolItem.
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.ToolItem;

public class SToolItem extends ToolItem {

	public SToolItem(SToolBar parent, int style) {
		super(parent, style);
	}

	public SToolItem(SToolBar parent, int style, int index) {
		super(parent, style, index);
	}

	public SToolBar getParent() {
		return (SToolBar) super.getParent();
	}

	protected void checkSubclass() {
		// subclassing this SWT widget is intended
	}
}
