/*
 * Shows the presentation's page layout name in a status-bar label. The listener from
 * getStatusListeners copies each event's status text into the label and fills the layout tooltip
 * template with it. The void value blanks both the label and the tooltip. A first-button
 * double-click sends the layout command when the main frame is current.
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

public class SODCStatusPresentationLayoutItem extends SODCAbstractControlContribution  {
	

	CLabel label   = null;
	/**
	 * Blank placeholder shown until the first status event arrives.
	 */
	String status  = "               ";
	String text    = "";
	private static final Logger logger = Logger.getLogger(SODCStatusPresentationLayoutItem.class.getPackage().getName());
	private static final short SID_PRESENTATION_PAGE_LAYOUT = 27087;
	protected short sid = SID_PRESENTATION_PAGE_LAYOUT;


	public SODCStatusPresentationLayoutItem() {
		super(null);
	}

	public SODCStatusPresentationLayoutItem(String id) {
		super(id);
	}

	
	@Override
	protected Control createControl(Composite parent) {
		label = new CLabel(parent,SWT.LEFT|SWT.SHADOW_IN);
		label.setSize(300, 20);
		label.setText(status);
		label.setToolTipText(text);
		label.addMouseListener(new MouseListener(){

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				if(e.button == 1){
					RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();

					if(office.getMainFrame().equals(office.getCurrentFrame())){
						OfficeCommand command = new OfficeCommand(sid);
						command.execute(office);
					}
				}


			}

			@Override
			public void mouseDown(MouseEvent e) {

			}

			@Override
			public void mouseUp(MouseEvent e) {

			}

		});
		updateToSODC(label);
		return label;
	}

	@Override
	public void fill(SCoolBar parent, int index) {
	}

	@Override
	public  IToolBarStatusListener[] getStatusListeners(){
		IToolBarStatusListener [] listeners = new IToolBarStatusListener [1];
		listeners[0] = new IToolBarStatusListener (){
			public String getActionName() {
				return id;
			}
			public void statusChanged(ToolBarEvent event) {
				try{
					// Starting from an empty string means a null status skips the void check and
					// shows an empty layout name.
					status = "";
					if(event.status != null){
						status = event.status.toString();
					}
					// The void-value text means there is no layout; the label is filled with
					// blanks and the tooltip emptied.
					if (status.compareTo("Any[Type[void], null]" ) ==0){
						status = "                     ";
						text = "";
						if(label == null || label.isDisposed())return;
						label.setText(status);
						label.setToolTipText(text);
						return;
					}
					
					if(label == null || label.isDisposed())return;
					text = ToolBarActionFactory.getResourceString("statusbar.presentation.layoutTip");
					//replace args 
					text = text.replace("$(ARG1)", status);
					label.setText(status);
					label.setToolTipText(text);
				}catch(Exception ex){
					// Failures are only logged at info level; the label keeps what it last showed.
					logger.info(ex.toString());
				}
			}	
		};
		return listeners;

	}
	


}
