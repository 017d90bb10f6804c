/*
 * Puts a status-bar label that shows the latest status text, with a tooltip built from a resource
 * template in which "$(ARG1)" is replaced by that status. The status and text fields outlive the
 * widget, and createControl copies them onto the label it creates.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.rcp.swt.swidgets.SCoolBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 
 * <code>SODCStatusContentItem</code> is an object to present text in the
 * status bar.
 * 
 * @see SODCAbstractControlContribution
 * @see IToolBarStatusListener
 */

public class SODCStatusContentItem extends SODCAbstractControlContribution {
	

	CLabel label = null;

	/**
	 * Blank placeholder shown before any status arrives, and set again whenever a void status is
	 * received.
	 */
	String status = "                     ";

	String text = "";

	public SODCStatusContentItem() {
		super(null);
	}

	public SODCStatusContentItem(String id) {
		super(id);
	}
	

	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(300, 20);
		label.setText(status);
		label.setToolTipText(text);
		label.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
			}

			public void mouseUp(MouseEvent e) {
			}
			
		});
		updateToSODC(label);
		return label;
	}

	public void fill(SCoolBar parent, int index) {
	}

	public IToolBarStatusListener[] getStatusListeners() {
		IToolBarStatusListener[] listeners = { new IToolBarStatusListener() {

			public String getActionName() {
				return id;
			}

			// A null status counts as an empty string. A void status resets the fields without
			// touching the label; otherwise, when the label is live, the status fills both the
			// label and the template, for example status "2" gives the template with "$(ARG1)"
			// replaced by "2".
			public void statusChanged(ToolBarEvent event) {

				status = "";
				if (event.status != null) {
					status = event.status.toString();
				}
				if (status.compareTo("Any[Type[void], null]") == 0) {
                    status = "                     ";
					text = "";
					return;
				} else {
					if (label != null && !label.isDisposed()) {
						text = ToolBarActionFactory.getResourceString("statusbar.presentation.contentTip");
						text = text.replace("$(ARG1)", status);
		                label.setText(status);
		                label.setToolTipText(text);
		            }

				}
			}

		} };
		return listeners;
	}
	
}
