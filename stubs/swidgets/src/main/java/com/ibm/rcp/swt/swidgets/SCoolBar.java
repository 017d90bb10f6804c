// Stand-in for the platform's com.ibm.rcp.swt.swidgets.SCoolBar: the cool bar holding control sets, an SWT CoolBar.
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;

public class SCoolBar extends CoolBar {

	public SCoolBar(Composite parent, int style) {
		super(parent, style);
	}

	protected void checkSubclass() {
		// subclassing this SWT widget is intended
	}
}
