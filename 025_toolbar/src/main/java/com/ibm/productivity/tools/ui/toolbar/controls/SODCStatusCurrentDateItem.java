/*
 * Shows the current date, as supplied by status events, in a sunken left-aligned label on the
 * status bar. createControl builds the label from the cached status and text fields. The one
 * listener from getStatusListeners rewrites those fields on each event and copies them to the
 * label while it is alive. getRemoteOfficeFrame finds the document frame behind the active
 * workbench part.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 *Status bar item to display the current date
 */
public class SODCStatusCurrentDateItem extends SODCAbstractControlContribution {
	CLabel label = null;
	/**
	 * Twelve spaces: shown before any event arrives, and put back when an event carries the void
	 * status.
	 */
	String status = "            "; //$NON-NLS-1$
	String text = ""; //$NON-NLS-1$
	private static final short SID_CURRENT_DATE = 5312;
	protected short sid = SID_CURRENT_DATE;
	public SODCStatusCurrentDateItem() {
		super(null);
	}
	public SODCStatusCurrentDateItem(String id) {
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
			}
			public void mouseUp(MouseEvent e) {
			}
		});
		updateToSODC(label);
		return label;
	}
	public void fill(SCoolBar parent, int index) {
	}
	RemoteOfficeFrame getRemoteOfficeFrame() {
		// Walks the active window, page and part, and yields a frame only when the part adapts to
		// IRichDocumentViewer, otherwise null; the casts require the viewer's control to be a
		// SuperODCControl whose document is a RemoteOfficeFrame.
		IWorkbenchPage currentPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IWorkbenchPart activePart 
			= currentPage.getActivePart();
		IRichDocumentViewer activeViewer = activePart.getAdapter(IRichDocumentViewer.class);
		if (activeViewer != null) {
			return (RemoteOfficeFrame)((SuperODCControl)activeViewer.getControl()).getRichDocument();
		}
		return null;
	}
	// get the status listener for the status bar item 
	public IToolBarStatusListener[] getStatusListeners() {
		IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];
		listeners[0] = new IToolBarStatusListener() {
			public String getActionName() {
				return id;
			}
			public void statusChanged(ToolBarEvent event) {
				status = ""; //$NON-NLS-1$
				if (event.status!=null) status = event.status.toString();
				// A status that prints as this literal resets the cached fields and returns
				// without touching the label, so the label keeps showing the last date.
				if (status.compareTo("Any[Type[void], null]")==0) { //$NON-NLS-1$
					status = "            "; //$NON-NLS-1$
					text = ""; //$NON-NLS-1$
					return;
				}
				if (label != null && !label.isDisposed()) {
					text = ToolBarActionFactory.getResourceString("statusbar.writer.currentdateTip"); //$NON-NLS-1$
					// Puts the status into each literal $(ARG1) of the tip; a tip of "Date:
					// $(ARG1)" with status "D" becomes "Date: D".
					text = text.replaceAll("\\$\\(ARG1\\)", status); //$NON-NLS-1$
					label.setText(status);
					label.setToolTipText(text);
				}
			}
		};
		return listeners;
	}
}
