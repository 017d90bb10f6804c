/*
 * Shows the document's modification mark in a sunken status-bar label, with no mouse handling.
 * Each status event gives the text to display, and the tooltip is chosen by whether that text is
 * exactly "*". A void or missing status shows one space with the unmodified tooltip. Updates
 * arrive through the single listener from getStatusListeners.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.rcp.swt.swidgets.SCoolBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Status bar item indicating if the document has been modified (*) or not modified ().
 *
 */
public class SODCStatusModifyItem extends SODCAbstractControlContribution {
	CLabel label = null;
	/**
	 * A single space stands for the unmodified state, both initially and after a void status.
	 */
	String status = " "; //$NON-NLS-1$
	String text = " "; //$NON-NLS-1$
	private static final short SID_MODIFY = 5584;
	protected short sid = SID_MODIFY;
	public SODCStatusModifyItem() {
		super(null);
	}
	public SODCStatusModifyItem(String id) {
		super(id);
	}
	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT|SWT.SHADOW_IN);
		label.setSize(300,20);
		label.setText(status);
		label.setToolTipText(text);
		updateToSODC(label);
		return label;
	}
	public void fill(SCoolBar parent, int index) {
	}
	// get the status listener for the status bar item 
	public IToolBarStatusListener[] getStatusListeners() {
		IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];
		listeners[0] = new IToolBarStatusListener() {
			public String getActionName() {
				return id;
			}
			public void statusChanged(ToolBarEvent event) {
				// A null event status keeps this literal and so takes the void branch: one space
				// plus the blank hover.
				status = "Any[Type[void], null]"; //$NON-NLS-1$
				if (event.status!=null) status = event.status.toString();
				if (status.compareTo("Any[Type[void], null]")==0) { //$NON-NLS-1$
					status = " "; //$NON-NLS-1$
					text = ToolBarActionFactory.getResourceString("statusbar.writer.modificationBlankHover");  //$NON-NLS-1$
					if (label == null || label.isDisposed()) return;
					label.setText(status);
					label.setToolTipText(text);
					return;
				}
				if (label != null && !label.isDisposed()) {
					text = status;
					// Only an exact "*" gets the modification hover; any other text gets the blank
					// hover but is still shown on the label unchanged.
					if (status.compareTo(new String("*"))==0) { //$NON-NLS-1$
						text = ToolBarActionFactory.getResourceString("statusbar.writer.modificationHover");  //$NON-NLS-1$
					} else {
						text = ToolBarActionFactory.getResourceString("statusbar.writer.modificationBlankHover");  //$NON-NLS-1$
					}
					label.setText(status);
					label.setToolTipText(text);
				}
			}
		};
		return listeners;
	}
}
