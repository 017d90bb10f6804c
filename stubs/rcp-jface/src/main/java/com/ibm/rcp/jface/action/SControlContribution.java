// Stand-in for the platform's com.ibm.rcp.jface.action.SControlContribution: a control (combo, label, ...) in
// the platform's tool bars; JFace's ControlContribution puts it on a separator item of the SToolBar, and the
// item widens (with the bars that hold it) when the control's text no longer fits.
package com.ibm.rcp.jface.action;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

public abstract class SControlContribution extends ControlContribution implements ISContributionItem {

	protected SControlContribution() {
		super(null);
	}

	public void fill(SToolBar parent, int index) {
		super.fill(parent, index);
		final Control control = parent.getItem(index).getControl();
		if (control != null)
			control.addListener(SWT.Paint, e -> {
				if (control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x > control.getSize().x)
					control.getDisplay().asyncExec(() -> widen(control));
			});
	}

	public void fill(SCoolBar parent, int index) {
		super.fill(parent, index);
	}

	/** Widens the tool items that hold the control and the tool bars that hold them; lays out the window. */
	private static void widen(Control control) {
		if (control.isDisposed())
			return;
		for (Control c = control; c.getParent() instanceof ToolBar; c = c.getParent())
			for (ToolItem item : ((ToolBar) c.getParent()).getItems())
				if (item.getControl() == c) {
					item.setWidth(Math.max(item.getWidth(), c.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x));
					item.getParent().pack();
				}
		control.getShell().layout(true, true);
	}
}
