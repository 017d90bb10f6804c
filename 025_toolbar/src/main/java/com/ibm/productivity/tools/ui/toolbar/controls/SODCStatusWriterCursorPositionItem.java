/*
 * Shows the Writer cursor position in a status bar label. createControl builds the label, padded
 * to the placeholder width, with a mouse listener that does nothing. The one listener from
 * getStatusListeners parses a "line-column" status from each event and rebuilds the label text and
 * tooltip from resource templates. status holds the last shown text, so a label created later
 * starts from it.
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
 * StatusBar Item of "CursorPosition" available for Writer document
 *
 */
public class SODCStatusWriterCursorPositionItem extends SODCAbstractControlContribution {

	
	CLabel label = null;
	
	// To set the default size of the label, pass a string with this length
	final String placeholder = "          ";
	/**
	 * Holds the last shown text, which createControl reuses.
	 */
	String status = placeholder;
	String text = "";
	private static final short SID_WRITER_CURSORPOS  = 21189;
	
	protected short sid = SODCStatusWriterCursorPositionItem.SID_WRITER_CURSORPOS;

	
	public SODCStatusWriterCursorPositionItem(){
		super(null);	
	}
	
	public SODCStatusWriterCursorPositionItem(String id){
		super(id);
	}

	protected Control createControl(Composite parent) {
		label = new CLabel(parent,SWT.SHADOW_IN | SWT.LEFT);
		
		label.setSize(300,20);
		
		// Pads a short status with spaces up to the placeholder length; for example, a 4-character
		// status gets 6 spaces.
		if(status.length() < placeholder.length())
			status = status.concat(placeholder.substring(status.length()));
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

	/**
     *  Override this method to  deactive expose all status bar.
     */
	public void fill(SCoolBar parent, int index) {
	
	}

	public IToolBarStatusListener[] getStatusListeners() {
		IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];

			listeners[0] = new IToolBarStatusListener(){
				
				public String getActionName() {
					return SODCStatusWriterCursorPositionItem.this.id;
				}

				/**
				 * Updates the label from the "line-column" cursor position in the event
				 */
				public void statusChanged(ToolBarEvent event) {
					// Matches the toString of an empty UNO Any, so a null status and a void Any
					// are treated alike.
					status = "Any[Type[void], null]"; //$NON-NLS-1$

					if (event.status != null) 
						status = event.status.toString();

					// A void status shows the blank placeholder with only the basic hover text.
					if(0 == status.compareTo("Any[Type[void], null]")) //$NON-NLS-1$
					{
						status = placeholder;	
						text = ToolBarActionFactory.getResourceString("statusbar.writer.cursorPositionHover");
						
						if(label != null && !label.isDisposed())
						{
							label.setText(status);
							label.setToolTipText(text);
						}
						return;
					}
					
					// The tooltip starts from the hover text, and the line and column parts are
					// appended to it.
					text = ToolBarActionFactory.getResourceString("statusbar.writer.cursorPositionHover");
					
					String nLine;
					String nColumn;
					String strZero = "0";
					String newStatus = "";
					// The status has the form "line-column", e.g. "12-5" gives line "12" and
					// column "5". Text without a '-' is shown as it is.
					int nOffset1 = status.indexOf("-", 0);
					if(nOffset1 < 0)
					{
						if(label != null && !label.isDisposed())
						{
							label.setText(status);
							label.setToolTipText(text);
						}
						return;
					}
					
					nLine = status.substring(0, nOffset1);
					// A line of "0" is left out, so "0-5" shows only the column part.
					if(!nLine.equals(strZero))
					{
						text += ToolBarActionFactory.getResourceString("statusbar.writer.cursorPositionLine");
						// This replaces every $(ARG1) in the accumulated tooltip; the line value
						// is substituted before the column template is appended, so each value
						// lands in its own part.
						text = text.replaceAll("\\$\\(ARG1\\)", nLine);

						newStatus += ToolBarActionFactory.getResourceString("statusbar.writer.cursorPositionLn");
						newStatus = newStatus.replaceAll("\\$\\(ARG1\\)", nLine);
					}

					// The column is everything after the first '-', so "3-4-5" gives column "4-5".
					nColumn = status.substring(nOffset1 + 1);
					if(!nColumn.equals(strZero))
					{
						text += ToolBarActionFactory.getResourceString("statusbar.writer.cursorPositionColumn");
						text = text.replaceAll("\\$\\(ARG1\\)", nColumn);

						newStatus += ToolBarActionFactory.getResourceString("statusbar.writer.cursorPositionCol");
						newStatus = newStatus.replaceAll("\\$\\(ARG1\\)", nColumn);
					}
					
					// Kept in status so that a label created later shows the same text.
					status = newStatus;
					if(label != null && !label.isDisposed())
					{
						label.setText(newStatus);
						label.setToolTipText(text);
					}
				}
			};
			
		return listeners;
	}

}
