/*
 * Shows a com.sun.star.awt.Size status value as a formatted height and width in a status bar
 * label. The listener from getStatusListeners passes each toolbar event and the current document
 * type to a SizeJob. The job reads the measure unit from that application's configuration, formats
 * both dimensions, and sets the label text and tooltip on the UI thread through syncExec.
 * createControl builds the label and, on a left double-click in the main frame, sends the SID_SIZE
 * command to the office. The label, status and text fields are shared by control creation, the job
 * and the UI runnables.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.utils.FieldUnit;
import com.ibm.productivity.tools.preferences.utils.FieldUnitTable;
import com.ibm.productivity.tools.preferences.utils.MetricFormatter;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.sun.star.awt.Size;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Status bar item showing the SID_SIZE status of the current document
 */
public class SODCStatusSizeItem extends SODCAbstractControlContribution {

	/**
	 * Stays null until createControl runs, so every writer checks it for null or disposal first.
	 */
	CLabel label = null;
	
	// To set the default size of the label, pass a string with this length
	String status = "         ";
	/**
	 * Tooltip text; createControl reuses it when status already holds a formatted size.
	 */
	String text = "";
	private static final short SID_SIZE       = 10224;     
	
	/**
	 * Command id executed on a left double-click of the label.
	 */
	protected short sid = SODCStatusSizeItem.SID_SIZE;
	
	private  MetricFormatter  metricFormatter;
	/**
	 * Each of these three settings objects is created lazily by the job for its application and
	 * reset to null on any exception, so the next event reads the configuration again.
	 */
	private SODCConfigSettings  configSettingsWriter = null;
	private SODCConfigSettings  configSettingsSpreadSheet = null;
	private SODCConfigSettings  configSettingsPresentation = null;
	
	/**
	 * System job parsing the size status and updating the label
	 *
	 */
	class SizeJob extends Job {
		// Document Type of SODC current frame
		int docType;
		/**
		 * Set by statusChanged just before it calls run.
		 */
		ToolBarEvent event;

		public SizeJob(String name) {
			
			super(name);
		}

		/**
		 * Every path returns OK_STATUS; errors are only printed.
		 */
		protected synchronized IStatus run(IProgressMonitor monitor) {
	
			try
			{
				// Matches the toString of an empty UNO Any, so a null status and a void Any both
				// take the blank branch below.
				status = "Any[Type[void], null]"; //$NON-NLS-1$
				
				if (event.status != null) 
					status = event.status.toString();
					
				// Any status whose text does not start with the Size type name, or is void, is
				// shown as spaces with the blank tooltip.
				if((0 == status.compareTo("Any[Type[void], null]")) ||  //$NON-NLS-1$
					(!status.startsWith(new String("com.sun.star.awt.Size")))) //$NON-NLS-1$
				{
					status = "        ";; //$NON-NLS-1$
					text = ToolBarActionFactory.getResourceString("statusbar.writer.sizeBlankTip");
					
					// syncExec blocks until the UI thread has applied the text.
					Display.getDefault().syncExec(new Runnable(){
					    public void run()
					    {
							if(label != null && !label.isDisposed())
							{
								label.setText(status);
								label.setToolTipText(text);
							}
					    }
					});
	     		    return Status.OK_STATUS;
				}
				
				// Reached only when the status text starts with the Size type name.
				Size oSize = (Size)event.status;			
				
				String strHeight = "";
				String strWidth  = "";
				String strUnit = "";
				
				try
				{
					int nMetric ; 
					// Never set to true here, so both values are formatted as non-twip.
					boolean bTwip = false;
					
					// The case comments map docType 1 to Calc, 2 to Writer and 3 to Impress.
					switch(docType){
					case 1 : // Calc
							if(configSettingsSpreadSheet==null)
								configSettingsSpreadSheet = new SODCConfigSettings("/org.openoffice.Office.Calc"); //$NON-NLS-1$					
							nMetric = ((Integer)configSettingsSpreadSheet.getPropertyValue("Layout/Other/MeasureUnit/NonMetric")).intValue();					
							break;
							
					case 2 : // Writer
							if ( configSettingsWriter==null )
								configSettingsWriter = new SODCConfigSettings("/org.openoffice.Office.Writer"); //$NON-NLS-1$
							nMetric = ((Integer)configSettingsWriter.getPropertyValue("Layout/Other/MeasureUnit/NonMetric")).intValue();
							// LibreOffice tells Writer's sizes in 1/100 mm too, not in twips
							break;
							
					case 3 : // Impress
							if ( configSettingsPresentation==null )
								configSettingsPresentation = new SODCConfigSettings("/org.openoffice.Office.Impress"); //$NON-NLS-1$
							nMetric = ((Integer)configSettingsPresentation.getPropertyValue("Layout/Other/MeasureUnit/NonMetric")).intValue();
							break;
							
					default :
							nMetric = ((Integer)configSettingsWriter.getPropertyValue("Layout/Other/MeasureUnit/NonMetric")).intValue();
							break;
					}	
					
					// The configured unit id selects the FieldUnit; its measure name fills
					// $(ARG0).
					FieldUnit unit = FieldUnitTable.getValueById(nMetric);
					strUnit = unit.getMeasureName();
		
					metricFormatter = new MetricFormatter(unit);
					strHeight= metricFormatter.FormatUnit_ForStatusBar(oSize.Height, unit, bTwip);
					strWidth = metricFormatter.FormatUnit_ForStatusBar(oSize.Width, unit, bTwip);
				}
				catch (Exception e)
				{
					// On failure, unit, height and width stay empty strings, and the label is
					// still filled from the templates below.
					e.printStackTrace();
					
					configSettingsWriter = null;
					configSettingsSpreadSheet = null;
					configSettingsPresentation = null;
				}
				
					if(label != null && !label.isDisposed())
					{
						if (ToolBarActionFactory.isBiDi())
							text = ToolBarActionFactory.getResourceString("statusbar.writer.sizeTip.bidi");
						else	
							text = ToolBarActionFactory.getResourceString("statusbar.writer.sizeTip");
							
						// The template placeholders are filled in order: $(ARG0) gets the unit,
						// $(ARG1) the height and $(ARG2) the width. The tooltip template gets the
						// same values.
						status = ToolBarActionFactory.getResourceString("statusbar.writer.size");
						status = status.replaceAll("\\$\\(ARG0\\)",strUnit); //$NON-NLS-1$
						status = status.replaceAll("\\$\\(ARG1\\)",strHeight); //$NON-NLS-1$
						status = status.replaceAll("\\$\\(ARG2\\)",strWidth); //$NON-NLS-1$
						// TextProcessor treats "=" as a delimiter, so the parts keep their order
						// in bidi locales.
						status = TextProcessor.process(status,"="); //$NON-NLS-1$
						
						text = text.replaceAll("\\$\\(ARG0\\)",strUnit); //$NON-NLS-1$
						text = text.replaceAll("\\$\\(ARG1\\)",strHeight); //$NON-NLS-1$
						text = text.replaceAll("\\$\\(ARG2\\)",strWidth); //$NON-NLS-1$
						text = TextProcessor.process(text,"="); //$NON-NLS-1$

					    Display.getDefault().syncExec(new Runnable(){
					    public void run()
					    {
							label.setText(status);
							label.setToolTipText(text);
					    }
					});
					}
			}
			catch(Exception e)
			{
				// Same reset as the inner catch, so the configuration is reloaded on the next
				// event.
				e.printStackTrace();
				
				configSettingsWriter = null;
				configSettingsSpreadSheet = null;
				configSettingsPresentation = null;
				return Status.OK_STATUS;
			}
		    return Status.OK_STATUS;
		}
	}
	/**
	 * Created on the first status change and reused for later events.
	 */
	private SizeJob job = null;
	
	public SODCStatusSizeItem(){
		super(null);	
	}
	
	public SODCStatusSizeItem(String id){
		super(id);
	}

	protected Control createControl(Composite parent) {
		label = new CLabel(parent,SWT.SHADOW_IN | SWT.LEFT);
		label.setSize(300,20);
		// If status already holds a formatted size (starting with the height prefix resource), the
		// stored tooltip is kept; otherwise the blank tooltip is shown.
		if(!status.startsWith(ToolBarActionFactory.getResourceString("statusbar.writer.sizeHPrefix")) ){  //$NON-NLS-1$
			label.setText(status);
			label.setToolTipText(ToolBarActionFactory.getResourceString("statusbar.writer.sizeBlankTip"));
		}
		else {
			label.setText(status);
			label.setToolTipText(text);
		}
		// Only a button-1 double-click acts, and only when the current frame is the main frame.
		label.addMouseListener(new MouseListener(){

			public void mouseDoubleClick(MouseEvent e) {
				if(e.button != 1)
					return;
				RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
				if(office.getMainFrame().equals(office.getCurrentFrame()) ){
			       new OfficeCommand(SODCStatusSizeItem.this.sid).execute(office);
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

	/**
     *  Override this method to  deactive expose all status bar.
     */
	public void fill(SCoolBar parent, int index) {
	
	}

	/**
	 * Returns one listener whose action name is this item's id.
	 */
	public IToolBarStatusListener[] getStatusListeners() {
		IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];

			listeners[0] = new IToolBarStatusListener(){

				public String getActionName() {
					return SODCStatusSizeItem.this.id;
				}

				/**
				 * Updates the size status from the given event through the size job
				 */
				public void statusChanged(ToolBarEvent event) {
					
					if(null == job)
					{	
						job = new SizeJob("Size Changed"); //$NON-NLS-1$
						job.setSystem(true);
					}
					// Only handle the event while the job is idle or waiting.
					int jobState = job.getState();
					// Events that arrive while the job is in any other state, such as RUNNING or
					// SLEEPING, are dropped.
					if( (Job.WAITING != jobState) && (Job.NONE != jobState))
						return;
						
					job.docType = SODCToolBarItemManager.getRemoteOfficeFrame().getDocumentType();
					job.event = event;
					// run is called directly on the caller's thread rather than scheduled, and the
					// label updates inside it go through syncExec.
					job.run(null);
				}
			};
			
		return listeners;
	}
	
}
