/*
 * Shows a presentation's current page number in a status-bar label. The listener from
 * getStatusListeners copies each event's status text into the label and fills the page-number
 * tooltip template with it. The void value resets the label to ten blanks with no tooltip.
 * getRemoteOfficeFrame finds the office frame behind the active workbench part and returns null
 * when that part does not adapt to a rich document viewer.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class SODCStatusPresentationPageItem extends SODCAbstractControlContribution  {
	

	CLabel label   = null;
	String status  = "          ";
	String text    = "";
	private static final Logger logger = Logger.getLogger(SODCStatusPresentationPageItem.class.getPackage().getName());


	public SODCStatusPresentationPageItem() {
		super(null);
	}

	public SODCStatusPresentationPageItem(String id) {
		super(id);
	}

	
	@Override
	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(300, 20);
		label.setText(status);
		label.setToolTipText(text);
		// All three handlers are empty, so mouse clicks on this label send no command.
		label.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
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

	/**
	 * Walks workbench, active window, active page and active part; the viewer's control must be a
	 * SuperODCControl whose rich document is the frame.
	 */
	RemoteOfficeFrame getRemoteOfficeFrame() {
	    IWorkbenchPage page = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
	    IWorkbenchPart part = page.getActivePart();
	    IRichDocumentViewer viewer = part.getAdapter(IRichDocumentViewer.class);
	    if(viewer != null){
	        
	        SuperODCControl control = (SuperODCControl)viewer.getControl();
	        RemoteOfficeFrame office = (RemoteOfficeFrame)control.getRichDocument();
	        return office;
	    }

	    return null;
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
					// An empty start lets a null status skip the void check and show an empty page
					// number.
					status = "";
					if(event.status != null){
						status = event.status.toString();
					}
					// The void-value text means no page is known; the label goes back to its blank
					// placeholder.
					if (status.compareTo("Any[Type[void], null]" ) ==0){
						status = "          ";
						text = "";
						label.setText(status);
						label.setToolTipText("");
						return;
					}
					
					if(label == null || label.isDisposed())return;
					text = ToolBarActionFactory.getResourceString("statusbar.presentation.pagenumberTip");
					//replace args 
					text = text.replaceAll("\\$\\(ARG1\\)", status);
					label.setText(status);
					label.setToolTipText(text);
				}catch(Exception ex){
					// Failures are only logged at info level; the label keeps its previous text.
					logger.info(ex.toString());
				}
			}	
		};
		return listeners;

	}
	
}
