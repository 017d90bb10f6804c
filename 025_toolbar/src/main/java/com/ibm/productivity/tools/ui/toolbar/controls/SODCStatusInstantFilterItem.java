/*
 * Shows the instant-filter status text from status events in a sunken status-bar label. The
 * tooltip is built from a template with the status filled in. A void status shows blanks with a
 * separate tooltip. A left-button double-click sends the item's command id to the office frame
 * when its current frame is the main frame. The single listener from getStatusListeners does the
 * updates, and its handler logs any exception at info level.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.rcp.swt.swidgets.SCoolBar;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Status bar item showing the instant filter status.
 *
 */
public class SODCStatusInstantFilterItem extends SODCAbstractControlContribution {
	CLabel label = null;
	/**
	 * Ten spaces, the initial text and the text put back for a void status.
	 */
	String status = "          "; //$NON-NLS-1$
	String text = ""; //$NON-NLS-1$
	/** Logs messages and exceptions. */
	private static final Logger logger = Logger.getLogger(SODCStatusInstantFilterItem.class.getPackage().getName());
	private static final short SID_INSTANT_FILTER = 26140;
	protected short sid = SID_INSTANT_FILTER;
	public SODCStatusInstantFilterItem() {
		super(null);
	}
	public SODCStatusInstantFilterItem(String id) {
		super(id);
	}
	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT|SWT.SHADOW_IN);
		label.setSize(300,20);
		label.setText(status);
		label.setToolTipText(text);
		label.addMouseListener(new MouseListener(){
			// This item reacts to a double-click, not a single press; the button and main-frame
			// checks are the same as in the other mode items.
			public void mouseDoubleClick(MouseEvent e) {
				if (e.button==1) {
					RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
					if (office.getMainFrame().equals(office.getCurrentFrame())) {
						new OfficeCommand(sid).execute(office);
					}
				}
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
	// get the status listener for the status bar item 
	public IToolBarStatusListener[] getStatusListeners() {
		IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];
		listeners[0] = new IToolBarStatusListener() {
			public String getActionName() {
				return id;
			}
			public void statusChanged(ToolBarEvent event) {
				try {
					// A null event status leaves the empty string, which is shown as is because it
					// is not the void literal.
					status = ""; //$NON-NLS-1$
					if (event.status!=null) {
						status = event.status.toString();
					}
					// The blank tooltip is cached even when the label is gone, so a label built
					// later by createControl starts with it.
					if (status.compareTo("Any[Type[void], null]")==0) { //$NON-NLS-1$
						status = "          "; //$NON-NLS-1$
						text = ToolBarActionFactory.getResourceString("statusbar.spreadsheet.instantfilterBlankTip");  //$NON-NLS-1$
						if (label == null || label.isDisposed()) return;
						label.setText(status);
						label.setToolTipText(text);
						return;
					}
					if (label != null && !label.isDisposed()) {
						text = status;
						text = ToolBarActionFactory.getResourceString("statusbar.spreadsheet.instantfilterTip");  //$NON-NLS-1$
						// With a template "Filter: $(ARG1)" and status "S", the tooltip becomes
						// "Filter: S"; the label itself shows the raw status.
						text = text.replaceAll("\\$\\(ARG1\\)", status); //$NON-NLS-1$
						label.setText(status);
						label.setToolTipText(text);
					}
				} catch (Exception e) {
					logger.info(e.toString());
				}
			}
		};
		return listeners;
	}
}
