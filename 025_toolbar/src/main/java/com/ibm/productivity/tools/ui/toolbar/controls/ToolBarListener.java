package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.MenuHelper;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.ibm.productivity.tools.core.internal.core.util.XSODCStatusListener;
import com.sun.star.uno.UnoRuntime;

import org.eclipse.swt.widgets.Display;

/**
 * A listener for ToolBar events
 *
 */
public class ToolBarListener {
		
	/**
	 * Shared event that is filled in and passed to itemListener; it keeps the latest enabled state
	 * and status between notifications.
	 */
	public ToolBarEvent event;  // the event used for communication
	public IToolBarStatusListener itemListener=null;  // listener for toolbar status changes
	 
	
	/**
	 * Construct a ToolBarListener
	 * @param sc - the SuperODCControl the listener is associated with
	 */
	public ToolBarListener(SuperODCControl sc)
	{
		 this.event = new ToolBarEvent();
		 this.event.control = sc;
	}
	/**
	 * Contruct a ToolBarListener
	 * @param sc - the SuperODCControl the listener is associated with
	 * @param action - the action name (e.g., superodc.Bold)
	 */
	public ToolBarListener(SuperODCControl sc,  String action )   
	{
		// The slot id comes from the MenuHelper menu map keyed by action name. An unknown action
		// gives -1, which makes addListener and removeListener do nothing. A mapped value that is
		// not a decimal short throws NumberFormatException.
		this(sc);
		actionName=action;
		String slotid = (String)MenuHelper.getMenuMap().get(action);
		
		if(slotid == null)
			event.slotId = -1;
		else
			event.slotId=Short.valueOf(slotid).shortValue();
	}
	
	 
	public ToolBarListener(SuperODCControl sc, IToolBarStatusListener item )
	{
		// item must be non-null, since its action name selects the slot id.
		this(sc, item.getActionName());
		itemListener=item;

	}
	String actionName;
	
	 

	PrivateStatusListener  sListener=null;
	 private final class PrivateStatusListener implements XSODCStatusListener	
	{
		private XDispatch	xDispatch1 = null;

		/** Method gets called whenever the state that interests you changes.
		 * Look for your interested location on FeatureStatusEvent in order to compare the state.
		 * @param state FeatureStateEvent which has the state of the item
		 */
		public void statusChanged( final FeatureStateEvent state )
		{			
			// The control can be disposed before or after the posted runnable runs, so it is
			// checked here and again on the display thread.
			if(event.control == null || event.control.isDisposed())
				return;
			try {
				// asyncExec runs the update on the SWT display thread and returns without waiting.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {					
						String stat=state.State.toString(); 
						// State is copied even when the control is hidden or disposed, so a later
						// updateStatus(true) replays the latest values.
						event.IsEnabled=state.IsEnabled;
						event.status = state.State;		
						if(event.control == null || event.control.isDisposed() ||
							!event.control.isVisible() ) return;
						// Marks the notification as coming from the dispatch; updateStatus(true)
						// resends the same event with this flag cleared.
						event.isRealEvent = true;
						itemListener.statusChanged( event);
					}
				});
			}
			catch (Exception e) {
				// Failures while posting, such as a disposed display, are only traced and the
				// update is dropped.
				ILogger logger = LoggerAdvisor.getLogger(SuperODCControl.class);
				if(logger.isTraceEventEnabled()) {
					logger.traceEvent(this, "Editor toolbar listener statusChanged", "Exception", e);
				}
			}
					
		}
		/** Method gets called when the listener is disposed.
		 * @param event the disposing event
		 */
		public void disposing( EventObject event )
		{		
			
		}
		
		/** Unique object id required by XSODCStatusListener.
		 */
		final String Oid = java.util.UUID.randomUUID().toString();
		/**
	    @return the Oid
		 */
		public String getOid ()
		{
	    return Oid;
		}
		 
		 
	}

	 /**
	  * Registers at most one PrivateStatusListener per instance. After removeListener clears
	  * xDispatch1, the same listener, with the same Oid, is registered again.
	  */
	 public void addListener()
	{
		if(event.slotId != -1)
		if(sListener==null)
		{
			  sListener = new PrivateStatusListener();	
               
		      // get the dispatcher
		     XDispatchProvider xDispProvider = 
		         ((RemoteOfficeFrame)event.control.getRichDocument()).getDispatchProvider();
			  
		     OfficeCommand cm = new OfficeCommand(event.slotId);
		     sListener.xDispatch1 = cm.addStatusListener((RemoteOfficeFrame)event.control.getRichDocument(), sListener,
		    		 xDispProvider ); 
		}
		else {
			if (sListener.xDispatch1 == null){
				// get the dispatcher
			     XDispatchProvider xDispProvider = 
			         ((RemoteOfficeFrame)event.control.getRichDocument()).getDispatchProvider();
				  
			     OfficeCommand cm = new OfficeCommand(event.slotId);
			     sListener.xDispatch1 = cm.addStatusListener((RemoteOfficeFrame)event.control.getRichDocument(), sListener,
			    		 xDispProvider ); 
			}
		}
		   
	}
	public void removeListener()
	{
		if(event.slotId != -1) {
		if(sListener!=null&&sListener.xDispatch1!=null) 
		{
			try {
				// get the dispatcher
				XDispatchProvider xDispProvider = 
					((RemoteOfficeFrame)event.control.getRichDocument()).getDispatchProvider();

				OfficeCommand cm = new OfficeCommand(event.slotId);
				cm.removeStatusListener((RemoteOfficeFrame)event.control.getRichDocument(),sListener,
						xDispProvider ); 
			} finally {
				// Cleared even if removal throws, so a later addListener registers again.
				sListener.xDispatch1 = null;
			}
		}
		}
			
	}
	 public void updateStatus(boolean isRealEvent) {
		 try {
			 if(isRealEvent) {
				 
				 event.isRealEvent = false;
				 itemListener.statusChanged( event);
			 }
			 else {
				// This local shadows the field. The receiver gets a fresh event whose status is
				// the string "null", with no control attached.
				ToolBarEvent event = new ToolBarEvent();
				event.status = new String("null");
				itemListener.statusChanged( event);
				 
			 }
		 } catch(Exception e) {}
		 
	 }
	

}
