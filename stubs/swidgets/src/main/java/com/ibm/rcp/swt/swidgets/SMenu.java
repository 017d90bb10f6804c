// Stand-in for the platform's com.ibm.rcp.swt.swidgets.SMenu: the platform's menu, an SWT Menu.
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class SMenu extends Menu {

	public SMenu(Control parent) {
		super(parent);
	}

	protected void checkSubclass() {
		// subclassing this SWT widget is intended
	}
}
