/*
 * Shows the current time in a sunken status-bar label. The text comes from status events, and the
 * label is refreshed through the listener returned by getStatusListeners. status and text cache
 * the latest values, so a label built later by createControl starts from them.
 * getRemoteOfficeFrame looks up the office frame of the active document viewer.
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
 * Status bar item indicating the current time
 */
public class SODCStatusCurrentTimeItem extends SODCAbstractControlContribution {
	CLabel label = null;

	/**
	 * Five spaces: the text before any event, and the text restored on a void status.
	 */
	String status = "     "; //$NON-NLS-1$

	String text = ""; //$NON-NLS-1$

	private static final short SID_CURRENT_TIME = 5311;

	protected short sid = SID_CURRENT_TIME;

	public SODCStatusCurrentTimeItem() {
		super(null);
	}

	public SODCStatusCurrentTimeItem(String id) {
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

	RemoteOfficeFrame getRemoteOfficeFrame() {
		// Resolution goes window, page, part, then the IRichDocumentViewer adapter; a part without
		// that adapter gives null, while a viewer whose control or document has another type fails
		// the cast with ClassCastException.
		IWorkbenchPage currentPage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IWorkbenchPart activePart = currentPage.getActivePart();
		IRichDocumentViewer activeViewer = activePart
				.getAdapter(IRichDocumentViewer.class);
		if (activeViewer != null) {
			return (RemoteOfficeFrame) ((SuperODCControl) activeViewer
					.getControl())
					.getRichDocument();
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

			// The status falls back to the empty string when the event carries none, and that
			// empty text is then shown as the time.
			public void statusChanged(ToolBarEvent event) {
				status = ""; //$NON-NLS-1$
				if (event.status != null)
					status = event.status.toString();
				// On the void literal only the fields are reset; the label is left as it was until
				// a real time arrives.
				if (status.compareTo("Any[Type[void], null]") == 0) { //$NON-NLS-1$
					status = "     "; //$NON-NLS-1$
					text = ""; //$NON-NLS-1$
					return;
				}
				if (label != null && !label.isDisposed()) {
					text = ToolBarActionFactory
							.getResourceString("statusbar.writer.currenttimeTip"); //$NON-NLS-1$
					// replaceAll takes the first argument as a regex matching the literal text
					// $(ARG1), and it reads any $ or backslash inside status as part of the
					// replacement syntax.
					text = text.replaceAll("\\$\\(ARG1\\)", status); //$NON-NLS-1$
					label.setText(status);
					label.setToolTipText(text);
				}
			}
		};
		return listeners;
	}
}
