// Stand-in for the platform's com.ibm.rcp.swt.swidgets.SToolBar: the tool bar of a control set, an SWT ToolBar.
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public class SToolBar extends ToolBar {

	public SToolBar(Composite parent, int style) {
		super(parent, style);
	}

	protected void checkSubclass() {
		// subclassing this SWT widget is intended
	}
}
