// Stand-in for the platform's com.ibm.rcp.jface.action.SControlContribution: a control (combo, label, ...) in
// the platform's tool bars; JFace's ControlContribution puts it on a separator item of the SToolBar.
package com.ibm.rcp.jface.action;

import org.eclipse.jface.action.ControlContribution;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

public abstract class SControlContribution extends ControlContribution implements ISContributionItem {

	protected SControlContribution() {
		super(null);
	}

	public void fill(SToolBar parent, int index) {
		super.fill(parent, index);
	}

	public void fill(SCoolBar parent, int index) {
		super.fill(parent, index);
	}
}
