/*
 * Shows the position reported by the office as a status-bar label with a matching tooltip. The
 * listener from getStatusListeners passes each ToolBarEvent, with the document type, to a reused
 * PositionJob. That job's run method turns the event's Point into the user's measure unit, fills
 * the resource templates and updates the label on the display thread. The label, status and text
 * fields are shared between createControl, the job and those UI runnables. Double-clicking the
 * label with the first button sends the position command when the main frame is current.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.preferences.utils.FieldUnit;
import com.ibm.productivity.tools.preferences.utils.FieldUnitTable;
import com.ibm.productivity.tools.preferences.utils.MetricFormatter;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.sun.star.awt.Point;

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

public class SODCStatusPositionItem extends SODCAbstractControlContribution  {

	
	CLabel label   = null;
	/**
	 * Blank placeholder shown until the first position arrives; it is restored whenever an event
	 * carries no Point.
	 */
	String status  = "         ";
	String text    = "";
	/**
	 * Command id sent to the office when the label is double-clicked.
	 */
	private static final short SID_POSITION = 10223;
	protected short sid = SID_POSITION;
	private  MetricFormatter metricFormatter;
	/**
	 * Configuration readers, one per document type, created on first use and set back to null
	 * after any exception so the next event builds them again.
	 */
	private SODCConfigSettings configSettingsWriter = null;
	private SODCConfigSettings configSettingsSpreadSheet = null;
	private SODCConfigSettings configSettingsPresentation = null;
	private PositionJob job = null;
	/**
	 * Formats one event; docType and event must be set before run is called, as statusChanged
	 * does.
	 */
	class PositionJob extends Job {
		int docType; 
		ToolBarEvent event;
		public PositionJob(String name) {
			super(name);
		}

		@Override
		protected synchronized IStatus run(IProgressMonitor monitor) {
			try {
				// Starting from the void text means a null event.status also falls into the blank
				// branch below.
				status = "Any[Type[void], null]";
				if(event.status != null){
					status = event.status.toString();
				}
				// A void value, or any status whose toString does not start with the Point class
				// name, blanks the label and uses the blank tooltip.
				if (status.compareTo("Any[Type[void], null]" ) ==0 || ! status.startsWith(new String("com.sun.star.awt.Point"))){
					status = "         ";
					text = ToolBarActionFactory.getResourceString("statusbar.writer.positionBlankTip");
					Display.getDefault().syncExec(new Runnable(){
						public void run() {
							if(label != null && ! label.isDisposed()){
								label.setText(status);
								label.setToolTipText(text);
							}
						}});
					return Status.OK_STATUS;
				}

				// Only a status that passed the prefix check above reaches this cast; X and Y are
				// formatted as given.
				Point oPos = (Point)event.status;


				int nMetric = 0;
				String strPosX = "";
				String strPosY = "";
				String strUnit = "";
				// bTwip is never set true here, so both coordinates go to the formatter as
				// non-twip values.
				boolean bTwip = false;
				// document type: 1 spreadsheet, 2 text, 3 presentation
				switch (docType) {
				case 1:{
					if(configSettingsSpreadSheet == null){
						configSettingsSpreadSheet = new SODCConfigSettings("/org.openoffice.Office.Calc");
					}
					// The NonMetric setting is an id that FieldUnitTable maps to the unit used
					// below.
					nMetric = (Integer) configSettingsSpreadSheet.getPropertyValue("Layout/Other/MeasureUnit/NonMetric");
					break;
				} 
				case 2:{
					if(configSettingsWriter == null){
						configSettingsWriter = new SODCConfigSettings("/org.openoffice.Office.Writer");
					}
					nMetric = (Integer) configSettingsWriter.getPropertyValue("Layout/Other/MeasureUnit/NonMetric");
					// LibreOffice tells a text document's position in 1/100 mm too, not in twips
					break;

				}
				case 3:{
					if(configSettingsPresentation == null){
						configSettingsPresentation = new SODCConfigSettings("/org.openoffice.Office.Impress");
					}
					nMetric = (Integer) configSettingsPresentation.getPropertyValue("Layout/Other/MeasureUnit/NonMetric");
					break;

				}
				default:{
					nMetric = (Integer) configSettingsWriter.getPropertyValue("Layout/Other/MeasureUnit/NonMetric");
					break;
				}
				}

				// One unit supplies both the unit name for $(ARG0) and the formatter for both
				// coordinates.
				FieldUnit unit = FieldUnitTable.getValueById(nMetric);
				strUnit = unit.getMeasureName();

				metricFormatter = new MetricFormatter(unit);
				strPosX = metricFormatter.FormatUnit_ForStatusBar(oPos.X,unit,bTwip);
				strPosY = metricFormatter.FormatUnit_ForStatusBar(oPos.Y,unit,bTwip);
				if(ToolBarActionFactory.isBiDi()){
					text = ToolBarActionFactory.getResourceString("statusbar.writer.positionTip.bidi");
				}else{
					text = ToolBarActionFactory.getResourceString("statusbar.writer.positionTip");
				}

				// The label and tooltip templates share the same placeholders: $(ARG0) unit name,
				// $(ARG1) X, $(ARG2) Y.
				status = ToolBarActionFactory.getResourceString("statusbar.writer.position");
				//replace args 
				status = status.replaceAll("\\$\\(ARG0\\)", strUnit);
				status = status.replaceAll("\\$\\(ARG1\\)", strPosX);
				status = status.replaceAll("\\$\\(ARG2\\)", strPosY);
				// TextProcessor treats '=' as a delimiter, so in a bidirectional locale the parts
				// around it keep their order.
				status = TextProcessor.process(status, "=");

				text = text.replaceAll("\\$\\(ARG0\\)", strUnit);
				text = text.replaceAll("\\$\\(ARG1\\)", strPosX);
				text = text.replaceAll("\\$\\(ARG2\\)", strPosY);
				text = TextProcessor.process(text, "=");

				// syncExec blocks this thread until the label is updated on the UI thread; the
				// disposed check covers a toolbar that was already closed.
				Display.getDefault().syncExec(new Runnable(){
					public void run() {
						if(label != null && ! label.isDisposed()){
							label.setText(status);
							label.setToolTipText(text);
						}
					}});
				return Status.OK_STATUS;
			}catch (Exception ex) {
				ILogger aLogger = LoggerAdvisor.getLogger(null);
				if (aLogger.isTraceEventEnabled()) ex.printStackTrace();
				// Clearing the cached readers makes the next event recreate them; the exception is
				// otherwise swallowed and OK returned, with a stack trace only when trace events
				// are enabled.
				configSettingsWriter = null;
				configSettingsSpreadSheet = null;
				configSettingsPresentation = null;
				return Status.OK_STATUS;
			}
		}
	}


	public SODCStatusPositionItem() {
		super(null);
	}

	public SODCStatusPositionItem(String id) {
		super(id);
	}

	@Override
	protected Control createControl(Composite parent) {
		label = new CLabel(parent,SWT.LEFT|SWT.SHADOW_IN);
		label.setSize(300, 20);
		// If a formatted position was stored before the control existed, its tooltip is kept;
		// otherwise the blank tooltip is shown.
		if(status.startsWith(ToolBarActionFactory.getResourceString("statusbar.writer.positionXPrefix"))){
			label.setText(status);
			label.setToolTipText(text);
		}else{
			label.setText(status);
			label.setToolTipText(ToolBarActionFactory.getResourceString("statusbar.writer.positionBlankTip"));
		}
		label.addMouseListener(new MouseListener(){

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Only a first-button double-click acts, and only when the main frame is the
				// current frame.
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
				// The job is built once and reused for every later event.
				if(job == null){
					job = new PositionJob("Status Changed");
					job.setSystem(true);
				}
				int state = job.getState();
				// the job is run directly on the calling thread
				if(state == Job.WAITING || state == Job.NONE){
					job.docType = SODCToolBarItemManager.getRemoteOfficeFrame().getDocumentType();
						job.event = event;
						job.run(null);
				}

				return;			
			}	
		};
		return listeners;

	}



}
