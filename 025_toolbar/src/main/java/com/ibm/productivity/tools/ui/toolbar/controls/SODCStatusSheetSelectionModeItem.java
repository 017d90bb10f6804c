package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.rcp.swt.swidgets.SCoolBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Status-bar label for the selection mode. A single left press in the main frame sends command
 * sid, unlike the sibling items, which wait for a double-click.
 */
public class SODCStatusSheetSelectionModeItem extends SODCAbstractControlContribution {

	CLabel label = null;
	String	status = "   ";	//NLS: The initial empty string to insure SCoolBar has enough width for the selection mode
	String text = "";

	private static final short SID_SHEET_SELECTION_MODE = (short)26116;
	protected short sid = SID_SHEET_SELECTION_MODE;

	/**
	 * Creates the item without an action name.
	 */
	public SODCStatusSheetSelectionModeItem() {
		super(null);
	}

	/**
	 * Constructor
	 *
	 * @param id action name
	 */
	public SODCStatusSheetSelectionModeItem(String id) {
		super(id);
	}

	/**
	 * Create the control
	 *
	 * @param parent
	 * @return Control
	 */
	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.SHADOW_IN | SWT.LEFT);
		label.setSize(300,20);
		label.setText(status);
		label.setToolTipText(text);

		label.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {}

			public void mouseDown(MouseEvent e) 
			{
				// Reacts to button 1 only, and only while the main frame is current.
				if (e.button == 1) {
					RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
					if( office.getMainFrame().equals( office.getCurrentFrame() ) )
						new OfficeCommand(sid).execute(office);
				}
			}

			public void mouseUp(MouseEvent e) {}
		});
		updateToSODC(label);
		return label;
	}

	/**
	 * @param parent
	 * @param index
	 */
	public void fill(SCoolBar parent, int index) {}

	/**
	 * @return array of <code>IToolBarStatusListener</code> for this <code>SODCToolBarBase</code>
	 * if this <code>IToolBarContribution</code> wants to listen for
	 * <code>ToolBarEvent</code>s.
	 */
	public IToolBarStatusListener[] getStatusListeners() {
		IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];

		listeners[0] = new IToolBarStatusListener() {
			public String getActionName() {
				return id;
			}

			public void statusChanged( ToolBarEvent event ) 
			{
				status = "";
				if ( event.status != null )
					status = event.status.toString();

				// if the event.status is empty, reset to the initial placeholder and return
				if (event.status == null || status.compareTo("Any[Type[void], null]") == 0) {
					status = "   ";
					text = "";
					return;
				}

				// The raw status is never shown. "0" maps to the STD strings, "1" to EXT, and any
				// other value to ADD.
				if (event.status.toString().equalsIgnoreCase("0")) {
					status = ToolBarActionFactory.getResourceString("statusbar.spreadsheet.selectionSTD");
					text = ToolBarActionFactory.getResourceString("statusbar.spreadsheet.selectionTipSTD");
				} else if (event.status.toString().equalsIgnoreCase("1")) {
					status = ToolBarActionFactory.getResourceString("statusbar.spreadsheet.selectionEXT");
					text = ToolBarActionFactory.getResourceString("statusbar.spreadsheet.selectionTipEXT");
				} else {
					status = ToolBarActionFactory.getResourceString("statusbar.spreadsheet.selectionADD");
					text = ToolBarActionFactory.getResourceString("statusbar.spreadsheet.selectionTipADD");
				}

				// status and text are kept even without a live label, so a later createControl
				// shows the mapped mode rather than the raw value.
				if( label != null && !label.isDisposed() ){
					label.setText(status);
					label.setToolTipText(text);
				}
			}
		};
		return listeners;

	}
}
