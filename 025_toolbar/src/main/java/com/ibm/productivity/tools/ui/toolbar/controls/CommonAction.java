package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.ui.toolbar.SODCToolbarManager;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;

import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Class: CommonAction.
 * This class implements common actions for the toolbar 
 * 
 */
public class CommonAction extends Action implements ActionFactory.IWorkbenchAction {
    /**
     * Type of the last event seen by runWithEvent; it decides how the next Selection is routed. It
     * starts at 0, which matches none of the mouse or key types, so the first Selection takes the
     * default path.
     */
    int prevEvent;
    /**
     * Ids that take the double-click path. Built on first use.
     */
    private static HashMap mapDoubleClickID = null;
    /**
     * 
     * CommonAction constructor.
     * @param actionName The action ID
     * @param actionStyle The action style
     * 
     */
    public CommonAction(String actionName, int actionStyle) {
        // The name serves as both the action text and its id.
        super(actionName, actionStyle);
        setId(actionName);
    }

    /**
     * CommonAction constructor.
     * @param actionName The action ID
     * 
     */
    public CommonAction(String actionName) {
        super(actionName);
        setId(actionName);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
     */
    public void dispose() {
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run
     */
    public void run() {
        // Nothing runs when there is no target viewer.
        final IRichDocumentViewer activeViewer = BarStatusManager.getTargetViewer();
        if (activeViewer != null) {
            //run in Job for avoiding UI block
            Job job = new Job("Editor Action Job") {

                public IStatus run(IProgressMonitor progress) {
                    try {
                        String id = "drawingbar";
                        // The "drawingbar" id, in any letter case, toggles the bar instead of
                        // going to the viewer.
                        if (id.equalsIgnoreCase(CommonAction.this.getId())) {
                            executeCommand(id);
                        }else{
                            activeViewer.processActions(CommonAction.this.getId());
                        }
                    } catch (Exception e) {
                        ILogger logger = LoggerAdvisor.getLogger(SuperODCPlugin.class);
                        if (logger.isTraceEventEnabled())
                            logger.traceEvent(this, "CommonAction:" + CommonAction.this.getId(), "Error in action execution");
                    }
                    return Status.OK_STATUS;
                }
            };
            job.setSystem(true);
            job.schedule();
        }
    }
    
    /*
     * this function will be run by Key accelerator
     */
    public void runByKeyInput() {
        final IRichDocumentViewer activeViewer = BarStatusManager.getTargetViewer();
        if (activeViewer != null) {
            //run in Job for avoiding UI block
            Job job = new Job("Editor Action Job1") {

                public IStatus run(IProgressMonitor progress) {
                    try {
                        // Same id as run(), but with a "Modifier" parameter added. The
                        // "drawingbar" case gets no special handling here.
                        activeViewer.processActionsWithParameter(CommonAction.this.getId(), "Modifier", new Integer(8192));
                    } catch (Exception e) {
                        ILogger logger = LoggerAdvisor.getLogger(SuperODCPlugin.class);
                        if (logger.isTraceEventEnabled())
                            logger.traceEvent(this, "CommonAction:" + CommonAction.this.getId(), "Error in action execution with key input");
                    }
                    return Status.OK_STATUS;
                }
            };
            job.setSystem(true);
            job.schedule();
        }
    }
    
    /*
     * this function will be run by Double Click Event
     */
    public void runByDoubleClick() {
        final IRichDocumentViewer activeViewer = BarStatusManager.getTargetViewer();
        if (activeViewer != null) {
            // Only ids listed in mapDoubleClickID get double-click behaviour. All other ids act
            // like a single click.
            if (isToggleAction(getId())) {
                activeViewer.getODCControl();
                //run in Job for avoiding UI block
                Job job = new Job("Editor Action Job1") {

                    public IStatus run(IProgressMonitor progress) {
                        try {
                          
                            // Order matters: the "DoubleClick_"-prefixed id goes first, then the
                            // plain id, and only then is the action marked checked.
                            activeViewer.processActions("DoubleClick_" + CommonAction.this.getId());
                            activeViewer.processActions(CommonAction.this.getId());
                            CommonAction.this.setChecked(true);
                        } catch (Exception e) {
                            ILogger logger = LoggerAdvisor.getLogger(SuperODCPlugin.class);
                            if (logger.isTraceEventEnabled())
                                logger.traceEvent(this, "CommonAction: DoubleClick_" + CommonAction.this.getId(), "Error in action execution with key input");
                        }
                        return Status.OK_STATUS;
                    }
                };
                job.setSystem(true);
                job.schedule();
            } else {
                run();
            }
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#runWithEvent(org.eclipse.swt.widgets.Event)
     */
    public void runWithEvent(Event event) {
        // Only Selection events run anything. Every event of any type still updates prevEvent, so
        // routing depends on the mouse and key events that reach this method too.
        if(event.type == SWT.Selection) {
            //if source of event is a MenuItem dispatch runByKeyInput if
            //the SWT.CTRL modifier bit is set in the state mask
            Widget w = event.widget;
            if(w instanceof MenuItem) {
                // For menu items, this modifier bit alone chooses the key-input path.
                if((event.stateMask & SWT.CTRL) != 0) {
                    runByKeyInput();
                }
                else {
                    super.runWithEvent(event);
                }
            }
            //else case it's an Action
            else {
                // previous event was a mouse press or release: plain click,
                // so just propagate super call up.
                if(prevEvent == SWT.MouseDown || prevEvent == SWT.MouseUp) {
                    super.runWithEvent(event);
                }
                else if(prevEvent == SWT.MouseDoubleClick) {
                    runByDoubleClick();
                }
                else if(prevEvent == SWT.KeyDown || prevEvent == SWT.KeyUp) {
                    runByKeyInput();
                }
                else {
                    super.runWithEvent(event);
                }
            }
        }
        //update prevEvent, mainly used to redirect Key events
        prevEvent = event.type;
    }

    /**
     * Toggles the state of the bar with the given id on the UI thread.
     * @param actionId
     * @return always false
     */
    public boolean executeCommand(final String actionId) {
        // The toggle is queued on the UI thread. This method returns before it runs.
        Display.getDefault().asyncExec(new Runnable() {
            /* (non-Javadoc)
             * @see java.lang.Runnable#run()
             */
            public void run() {
                SuperODCControl control = BarStatusManager.getSuperODCControl();
                if (control != null) {
                    ToolbarController toolbarcontroller =   SODCToolbarManager.getInstance().getToolbarController(control);
                    
                    toolbarcontroller.toggleBarState(actionId);
                }
            }
        });
        
        // Always false, whatever the toggle does.
        return false;
    }
    
    public static boolean isToggleAction(String id) {
        // The map is filled before it is assigned. Two concurrent first calls at worst build two
        // identical maps.
        if(mapDoubleClickID == null) {
            HashMap map = new HashMap();
            map.put("FastFormatting", "true");
            mapDoubleClickID = map;
        }
        return (mapDoubleClickID.get(id) != null);
    }
}
