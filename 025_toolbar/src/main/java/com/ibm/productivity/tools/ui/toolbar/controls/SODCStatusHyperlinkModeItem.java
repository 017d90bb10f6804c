/*
 * Shows one of two mode labels in a status-bar label, chosen by whether the status event reads
 * true. A left-button press on the label sends the item's command id to the office frame. The
 * press only acts when that frame's current frame is its main frame. Status events reach the label
 * through the single listener from getStatusListeners, and its handler logs any exception instead
 * of throwing it.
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
 * Status bar item showing the hyperlink mode.
 */
public class SODCStatusHyperlinkModeItem extends SODCAbstractControlContribution {
	CLabel label = null;
	/**
	 * Four spaces, the initial text and the text restored after a void status.
	 */
	String status = "    "; //$NON-NLS-1$
	String text = ""; //$NON-NLS-1$
	/** Logs messages and exceptions. */
	private static final Logger logger = Logger.getLogger(SODCStatusHyperlinkModeItem.class.getPackage().getName());
	private static final short SID_HYPERLINK_MODE = 21186;
	protected short sid = SID_HYPERLINK_MODE;
	public SODCStatusHyperlinkModeItem() {
		super(null);
	}
	public SODCStatusHyperlinkModeItem(String id) {
		super(id);
	}
	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT|SWT.SHADOW_IN);
		label.setSize(300,20);
		label.setText(status);
		label.setToolTipText(text);
		label.addMouseListener(new MouseListener(){
			public void mouseDoubleClick(MouseEvent e) {
			}
			public void mouseDown(MouseEvent e) {
				// Button 1 is the primary button. The command is sent only when the current frame
				// is the main frame, so a press while another frame is current does nothing.
				if (e.button==1) {
					RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
					if (office.getMainFrame().equals(office.getCurrentFrame())) {
						new OfficeCommand(sid).execute(office);
					}
				}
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
					status = ""; //$NON-NLS-1$
					if (event.status != null) {
						status = event.status.toString();
					}
					// Unlike the date and time items, the void case also blanks the visible label
					// and its tooltip, and then stores four spaces for a later createControl.
					if (status.compareTo("Any[Type[void], null]")==0) { //$NON-NLS-1$
						if (label != null && !label.isDisposed()) {
							label.setText(""); //$NON-NLS-1$
							label.setToolTipText(""); //$NON-NLS-1$
						}
						status = "    "; //$NON-NLS-1$
						text = ""; //$NON-NLS-1$
						return;
					}
					// Only "true", in any letter case, selects the HYP strings; every other
					// status, including "false" or the empty string, selects the SEL strings.
					if (event.status.toString().equalsIgnoreCase("true")) { //$NON-NLS-1$
						status = ToolBarActionFactory.getResourceString("statusbar.writer.hyperlinkHYP"); //$NON-NLS-1$
						text = ToolBarActionFactory.getResourceString("statusbar.writer.hyperlinkTipHYP"); //$NON-NLS-1$
					} else {
						status = ToolBarActionFactory.getResourceString("statusbar.writer.hyperlinkSEL"); //$NON-NLS-1$
						text = ToolBarActionFactory.getResourceString("statusbar.writer.hyperlinkTipSEL"); //$NON-NLS-1$
					}
					if (label != null && !label.isDisposed()) {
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
