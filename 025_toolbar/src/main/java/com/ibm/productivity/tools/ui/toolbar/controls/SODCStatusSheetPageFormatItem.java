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
 * Status-bar label showing the page style. A left double-click in the main frame sends command sid
 * to the office.
 */
public class SODCStatusSheetPageFormatItem extends SODCAbstractControlContribution {

	CLabel label = null;
	String	status = "       ";	//NLS: The initial empty string to insure SCoolBar has enough width for "page style"
	String text = "";

	private static final short SID_SHEET_PAGE_FORMAT = (short)26115;
	protected short sid = SID_SHEET_PAGE_FORMAT;

	/**
	 * Creates the item without an action name.
	 */
	public SODCStatusSheetPageFormatItem() {
		super(null);
	}

	/**
	 * Constructor
	 *
	 * @param id action name
	 */
	public SODCStatusSheetPageFormatItem(String id) {
		super(id);
	}

	/**
	 * Create the control
	 *
	 * @param parent
	 * @return Control
	 */
	protected Control createControl(Composite parent ) {
		label = new CLabel(parent, SWT.SHADOW_IN | SWT.LEFT);
		label.setSize(300,20);
		label.setText(status);
		label.setToolTipText(text);

		label.addMouseListener( new MouseListener() {

			public void mouseDoubleClick( MouseEvent e ) {
				// Reacts to button 1 only, and only while the main frame is current. Other frames
				// get no command.
				if (e.button == 1) {
					RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
					if( office.getMainFrame().equals( office.getCurrentFrame() ) )
						new OfficeCommand(sid).execute(office);
				}
			}
			public void mouseDown( MouseEvent e ) {}
			public void mouseUp( MouseEvent e ) {}
		});
		updateToSODC( label );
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
				// A null status becomes "". That does not match the placeholder test, so it is
				// shown as is.
				status = "";
				if ( event.status != null )
					status = event.status.toString();
				
				// if the event.status is empty, reset to the initial placeholder and return
				if (status.compareTo("Any[Type[void], null]") == 0) {
					status = "       ";
					text = "";
                    return;
                }

				// status is kept even without a live label, so a later createControl shows it.
				if( label != null && !label.isDisposed() ){
					text = ToolBarActionFactory.getResourceString("statusbar.spreadsheet.pageformatTip");
					// The $(ARG1) token and the status are both taken literally (a name may hold a $ or \).
					text = text.replace("$(ARG1)", status);
					label.setText(status);
					label.setToolTipText(text);
				}
			}
		};
		return listeners;

	}
}
