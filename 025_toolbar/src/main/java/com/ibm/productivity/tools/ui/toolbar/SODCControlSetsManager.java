/*
 * Reacts to workbench part events and switches the control-set bar, its labels, and each
 * document's toolbars and action sets as SODC parts (parts that adapt to IRichDocumentViewPart)
 * are activated, opened, closed, hidden or shown. A lazily created singleton holds the state that
 * all callbacks share: the registry of associated control sets, the list of open SODC parts,
 * whether the bar is shown, and the last activated SODC part. Activating an SODC part turns the
 * previous document's toolbars off and the new one's on, then shows the bar; activating any other
 * part hides toolbars and bar. Closing the last SODC part hides the bar or stores each set's
 * show-up status. Toolbar work goes through SODCToolbarManager, which acts only once its toolbars
 * have been enabled.
 */
package com.ibm.productivity.tools.ui.toolbar;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewPart;
import com.ibm.productivity.tools.ui.toolbar.internal.AssociatedControlSet;
import com.ibm.productivity.tools.ui.toolbar.internal.ControlSetAssociations;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;
import com.ibm.rcp.ui.controlset.ControlSetHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Manages the visibility of the control sets based on various conditions.
 *
 */
public class SODCControlSetsManager implements IPartListener2{
	
	/*
     * Logger - for printing information to output streams.
     */
    static final private Logger logger = Logger.getLogger(SODCControlSetsManager.class
			.getPackage().getName());
	
    private static final String CLASS_NAME = SODCControlSetsManager.class.getName();
		
	/**
	 * Registry of control sets keyed by id string. Every bulk method walks its key set and casts
	 * each value to AssociatedControlSet.
	 */
	private ControlSetAssociations associations = new ControlSetAssociations();

	private ControlSetHelper csHelper = ControlSetHelper.getInstance();
	
	/**
	 * SODC parts that are open now: added in partOpened and removed in partClosed. Only when it
	 * becomes empty does closing a part touch the bar or store show-up statuses.
	 */
	private List openedParts = new ArrayList();
	
	/**
	 * Records what setControlSetsVisible last applied, so partActivated changes the bar only when
	 * the wanted state differs from this flag.
	 */
	private boolean barVisible = false;
	
	/**
	 * Reference of the most recently activated part if that part was an SODC part, else null.
	 * partActivated uses it to find the previous document, and partClosed uses it to decide
	 * whether to hide toolbars.
	 */
	private IWorkbenchPartReference sodcActivatedPart = null;
	
	private static SODCControlSetsManager instance = null;
	
	/**
	 * The first call builds the instance. Its constructor blanks labels in the active workbench
	 * window, so that call needs the workbench to be running.
	 */
	public static SODCControlSetsManager getInstance()
	{
		logger.entering(CLASS_NAME, "getInstance");
		if(instance == null)			
			instance = new SODCControlSetsManager();
		
		logger.exiting(CLASS_NAME, "getInstance");
		
		return instance;
	}
	
	
	/**
	 * The labels of every registered set are blanked at creation; partActivated later sets them to
	 * match barVisible.
	 */
	SODCControlSetsManager() {
		// hide the labels initially
		showControlSetsLabel(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow(), false);

	}
	
	/*
	 * Returns true if the Control Sets bar is visible, false otherwise.
	 */
	public boolean isBarVisible() {
		return barVisible;
	}
	
	@Override
	public void partActivated(IWorkbenchPartReference partRef)
	{
	
		logger.entering(CLASS_NAME, "partActivated", partRef.getPart(false));
		// last is the previously activated SODC part only when it differs from the one now
		// activated. Example: A active, then B activated gives last = A's part; activating A again
		// while A is recorded gives null, so A's toolbars are not turned off and back on.
		IWorkbenchPart last = sodcActivatedPart == null || sodcActivatedPart == partRef ? null : sodcActivatedPart.getPart(false);
		// Recorded before the branch below, so a non-SODC activation clears it to null.
		sodcActivatedPart = partRef.getPart(false).getAdapter(IRichDocumentViewPart.class)!=null? partRef : null; 
		logger.info(sodcActivatedPart==null? "Not SODC Part" : "SODC Part activated");
		if(isSODCPart(partRef.getPart(false)))
		{			
			logger.info("!! Show sets !!");
			// The last activated document's toolbars go first: a view made when it is first shown (one
			// restored from the last session) is activated before it is told visible, so partVisible
			// finds it active and leaves the other document's toolbars on.
			SuperODCControl lastControl = last == null ? null : getControlfromPart(last);
			// A control that is already disposed is skipped.
			if(lastControl != null && !lastControl.isDisposed())
				SODCToolbarManager.getInstance().setActive(lastControl, false);
			// The new document's toolbars are turned on first. This call also enables
			// SODCToolbarManager, which the deactivation above needs to have been enabled to take
			// effect.
			setActionsForCurrentControl(partRef);
			// storeShowUp is false here: show-up statuses are stored only when the bar is hidden
			// on closing the last SODC part.
			if(!barVisible) 
				setControlSetsVisible(partRef.getPart(false).getSite().getWorkbenchWindow(), true, false);			
		}
		else
		{
			logger.info("!! hide sets !!");
			
			// Runs even when the bar is already hidden, so stray toolbars are still removed.
			hideToolbars(partRef.getPage());			
			if(barVisible)
				setControlSetsVisible(partRef.getPart(false).getSite().getWorkbenchWindow(), false, false);
				
		}
		// Labels follow barVisible after either branch: set sets show their labels while the bar
		// is up and get empty strings otherwise.
		showControlSetsLabel(partRef.getPart(false).getSite().getWorkbenchWindow(), barVisible);
		logger.exiting(CLASS_NAME, "partActivated");
		
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef)
	{
		logger.entering(CLASS_NAME, "partBroughtToTop", partRef.getPart(false));
		logger.exiting(CLASS_NAME, "partBroughtToTop");		
		
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef)
	{
		logger.entering(CLASS_NAME, "partClosed", partRef.getPart(false));
		if(isSODCPart(partRef.getPart(false)))
		{
			openedParts.remove(partRef.getPart(false));
			// Last SODC part closed. If the bar is up, it is hidden and each set stores its
			// show-up status in the same pass. If the bar is already down, only the statuses are
			// stored.
			if(openedParts.size()==0 && barVisible)
			{
				logger.info("!! hide sets !!");
				setControlSetsVisible(partRef.getPart(false).getSite().getWorkbenchWindow(), false, true);
			}
			else if(openedParts.size()==0)
			{
				storeControlSetsShowUp();
			}
		}
		// May be null when there is no active window or page (see getActivePart).
		IWorkbenchPart activePart=getActivePart();
		// A non-SODC part is now active; toolbars are hidden only when no SODC part is recorded as
		// last activated.
		if(activePart!=null&&!(activePart.getAdapter(IRichDocumentViewPart.class)!=null))
		{
			logger.info("Current active part is not SODC");
			if(sodcActivatedPart == null)
			{
				logger.info("Hide SODC toolbar 1");
				hideToolbars(partRef.getPage());
			}
		}
		else if(activePart==null)
		{
			logger.info("No Active part");
			// With no active part, toolbars are hidden only when the part being closed is the
			// recorded last-activated SODC part.
			if(partRef.equals(sodcActivatedPart))
			{
				logger.info("Hide SODC toolbar 2");
				hideToolbars(partRef.getPage());
			}			
		}
		
		
		// For an SODC part, its toolbar menu controller is disposed and dropped. Non-SODC parts
		// have no control and return here.
		SuperODCControl control = getControlfromPart(partRef.getPart(false)); 
		if(control == null)
			return;
		SODCToolbarManager.removeToolbarMenu(control);
		logger.exiting(CLASS_NAME, "partClosed");
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef)
	{
		logger.entering(CLASS_NAME, "partDeactivated", partRef.getPart(false));
		try{
			// Non-SODC parts, and SODC parts without an active viewer, return before anything is
			// hidden.
			SuperODCControl control = getControlfromPart(partRef.getPart(false)); 
			if(control == null)
				return;
			AbstractRichDocumentViewer viewer = getViewerfromPart(partRef.getPart(false));
			if(null==viewer)
				return;
			// The action set to hide is chosen from the in-place frame's type when one is active,
			// else from the main document's type.
			int mainType = viewer.getOfficeFrame().getDocumentType();
			int typeToHide;
			int inplaceType = control.getInplaceFrameMgr().getInplaceFrameType();
			// 0 means no in-place frame is active
			typeToHide = inplaceType==0 ? mainType : inplaceType;

			IWorkbenchWindow window = viewer.getView().getSite().getWorkbenchWindow();
			// The action set and its Asian counterpart are hidden only when the window has an
			// active page. The frame is deactivated in either case.
			if(window != null && window.getActivePage()!=null)
			{
				window.getActivePage().hideActionSet(viewer.getActionSetName(typeToHide));
				viewer.hideActionSetAsian(typeToHide);
	
				
			}			
			viewer.getOfficeFrame().deactivateFrame();
			
		}
		catch(Exception e)
		{
			// Any failure is printed and swallowed, so the exception does not leave this listener
			// callback.
			e.printStackTrace();
		}
		logger.exiting(CLASS_NAME, "partDeactivated");
		
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
		logger.entering(CLASS_NAME, "partHidden", partRef.getPart(false));
			// If there are any currently visible toolbars, hide them, unless we
			// are about to show another full toolbar (i.e. when an already open
			// SODC part is brought to front)
			try {
				// The hidden part's toolbars are deactivated unless the page's active part is another
				// SODC part, which shows its own (a perspective without a document view, such as
				// Blank, may still name the hidden part active when it is hidden).
				if (partRef.getPage().getActivePart() == null
						|| partRef.getPage().getActivePart() == partRef.getPart(false)
						|| !(partRef.getPage().getActivePart().getAdapter(
								IRichDocumentViewPart.class) != null)) {
					SuperODCControl control = getControlfromPart(partRef.getPart(false));
					if (control != null) 
						SODCToolbarManager.getInstance().setActive(control,
								false);
					if (barVisible)
						setControlSetsVisible(partRef.getPage().getWorkbenchWindow(), false, false);
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			logger.exiting(CLASS_NAME, "partHidden");
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef)
	{
		logger.entering(CLASS_NAME, "partInputChanged", partRef.getPart(false));
		logger.exiting(CLASS_NAME, "partInputChanged");		
		
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) 
	{
		logger.entering(CLASS_NAME, "partOpened", partRef.getPart(false));
		if(isSODCPart(partRef.getPart(false)))
		{
			openedParts.add(partRef.getPart(false));
		}
		logger.exiting(CLASS_NAME, "partOpened");		
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		logger.entering(CLASS_NAME, "partVisible", partRef.getPart(false));
		
			// When an SODC part becomes visible while another SODC part is active,
			// deactivate the toolbars of the active part
			try {
				// Only when both the active part and the newly visible part are SODC parts are the
				// active part's toolbars deactivated (the workbench also tells of the active part
				// itself becoming visible, when the program starts).
				if (partRef.getPage().getActivePart() != null && partRef.getPart(false) != partRef.getPage().getActivePart()
						&& ((partRef.getPage().getActivePart().getAdapter(
								IRichDocumentViewPart.class) != null) && (partRef
								.getPart(false).getAdapter(
										IRichDocumentViewPart.class) != null))){
					// The currently active part's control is deactivated, not the one becoming
					// visible. The visible part's toolbars come on when it is activated.
					SuperODCControl control = getControlfromPart(partRef.getPage().getActivePart());
					if (control != null) 
						SODCToolbarManager.getInstance().setActive(control,
								false);
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			logger.exiting(CLASS_NAME, "partVisible");
	}
	
	private boolean isSODCPart(IWorkbenchPart part)
	{
		// A part counts as SODC exactly when it adapts to IRichDocumentViewPart.
		return part.getAdapter(IRichDocumentViewPart.class)!=null;		
	}
	
	private SuperODCControl getControlfromPart(IWorkbenchPart part)
	{
		AbstractRichDocumentViewer viewer = getViewerfromPart(part); 
		if(viewer != null)
			return viewer.getODCControl();
		return null;
	}	
	
	private AbstractRichDocumentViewer getViewerfromPart(IWorkbenchPart part)
	{
		// Null for non-SODC parts; otherwise the part's active rich document viewer, so callers
		// get null rather than an exception.
		IRichDocumentViewPart viewpart=part.getAdapter(IRichDocumentViewPart.class);		
		if(viewpart!=null)
			return (AbstractRichDocumentViewer)viewpart.getActiveRichDocumentViewer();
		return null;
	}

	private void setActionsForCurrentControl(IWorkbenchPartReference partRef)
	{
		SuperODCControl control = getControlfromPart(partRef.getPart(false));
		if(control!=null)
		{
			// Enabling comes first, because setActive and setToolbarMenu do nothing while toolbars
			// are disabled. The menu is then bound to the part's shell menu bar.
			SODCToolbarManager.getInstance().enableSODCToolbars();			
			SODCToolbarManager.getInstance().setActive(control, true);
			SODCToolbarManager.getInstance().setToolbarMenu(control, partRef.getPart(false));
			AbstractRichDocumentViewer viewer = getViewerfromPart(partRef.getPart(false));
			if(null==viewer)
				return;
			int mainType = viewer.getOfficeFrame().getDocumentType();
			int typeToHide;
			// Same type choice as in partDeactivated, here used to show rather than hide the
			// action set and its Asian counterpart.
			int inplaceType = control.getInplaceFrameMgr().getInplaceFrameType();
			// 0 means no in-place frame is active
			typeToHide = inplaceType==0 ? mainType : inplaceType;
			IWorkbenchWindow window = viewer.getView().getSite().getWorkbenchWindow();
			if(window != null && window.getActivePage()!=null)
			{
				window.getActivePage().showActionSet(viewer.getActionSetName(typeToHide));
				viewer.showActionSetAsian(typeToHide);
			}
		}
	}
	
	private void showControlSetsLabel(IWorkbenchWindow window, boolean visible)
	{
		logger.entering(CLASS_NAME, "showControlSetsLabel");
		Set ids = associations.getRegistry().keySet();
		Iterator iter = ids.iterator();		
		while(iter.hasNext())
		{
			String id = (String)iter.next();
			AssociatedControlSet acs = (AssociatedControlSet)associations.getRegistry().get(id);
			// A hidden bar is shown with empty labels rather than removing the sets.
			String label = visible? acs.getLabel() : "";
			csHelper.setControlSetLabel(window, id, label);
		}
		logger.exiting(CLASS_NAME, "showControlSetsLabel");
	}
	
	private void setControlSetsVisible(IWorkbenchWindow window, boolean visible, boolean storeShowUp)
	{
		logger.entering(CLASS_NAME, "setControlSetsVisible", new Object[]{window, Boolean.valueOf(visible), Boolean.valueOf(storeShowUp)});
		// The flag is recorded before the loop, so it reflects the request even if some sets fail
		// below.
		barVisible = visible;
		Set ids = associations.getRegistry().keySet();
		Iterator iter = ids.iterator();		
		while(iter.hasNext())
		{
			String id = (String)iter.next();
			// Each set has its own try, so one set that fails does not stop the rest from being
			// updated.
			try{
				AssociatedControlSet acs = (AssociatedControlSet)associations.getRegistry().get(id);
				acs.setVisible(window, csHelper, visible);
				if(storeShowUp)
					acs.storeShowUp();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		try
		{	
			// Called once after all sets, with its own guard, so a failure here does not undo the
			// per-set changes.
			csHelper.setControlSetVisible(window, null, false, true);			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		logger.exiting(CLASS_NAME, "setControlSetsVisible");
	}
	
	/**
	 * Used when the last SODC part closes while the bar is already hidden, so show-up statuses are
	 * still saved.
	 */
	private void storeControlSetsShowUp()
	{
		Set ids = associations.getRegistry().keySet();
		Iterator iter = ids.iterator();		
		while(iter.hasNext())
		{
			String id = (String)iter.next();
			try{
				AssociatedControlSet acs = (AssociatedControlSet)associations.getRegistry().get(id);
				acs.storeShowUp();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the visible status of the contribution controlset that will become effective 
	 * after the SODC part will be activated again.
	 * 
	 * @param controlSetId
	 * @param visible
	 */
	public void setControlSetShowUpStatus(String controlSetId, boolean visible)
	{
		logger.entering(CLASS_NAME, "setControlSetShowUpStatus", new Object[]{controlSetId, Boolean.valueOf(visible)});
		AssociatedControlSet controlSet = (AssociatedControlSet)associations.getRegistry().get(controlSetId);
		// An id not in the registry is ignored.
		if(controlSet != null)
			controlSet.setShowUpStatus(visible);
		logger.exiting(CLASS_NAME, "setControlSetShowUpStatus");
	}
	
	public ControlSetAssociations getAssociations()
	{
		return associations;
	}
	
	private void hideToolbars(IWorkbenchPage page) {
		// If there are any currently visible toolbars, hide them all
		SuperODCControl control = BarStatusManager
				.getSuperODCControl();
		// The control comes from BarStatusManager rather than the page. The window-wide hide below
		// runs even when there is no control.
		if(control!=null)
			SODCToolbarManager.getInstance().setActive(control, false);
		ToolbarController.hideAllSODCToolbars(page.getWorkbenchWindow());
	}

	private IWorkbenchPart getActivePart() {
		IWorkbenchPart activePart=null;
	
		try 
		{
			// Any failure along this chain, such as no active window or page, yields null instead
			// of an exception.
			activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		} 
		catch (Exception e) 
		{
			activePart=null;
		}
		return activePart;
	}
}
