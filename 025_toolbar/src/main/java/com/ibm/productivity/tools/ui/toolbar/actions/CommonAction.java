/*
 * Toggles a toolbar bar from a workbench window action. run hands the action id to a background
 * system job, which calls executeCommand, and executeCommand queues the toggle back onto the UI
 * thread. The queued task asks the current control's ToolbarController to toggle the bar named by
 * that id, and does nothing when no control is current.
 */
package com.ibm.productivity.tools.ui.toolbar.actions;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.ui.toolbar.SODCToolbarManager;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class CommonAction implements IWorkbenchWindowActionDelegate {
    final static String CLASSNAME = CommonAction.class.getName();
    private  static final Logger logger = Logger.getLogger(CommonAction.class.getPackage().getName());
    
    protected IWorkbenchWindow window;
    /**
     * Reassigned on the UI thread at each toggle, to the controller of whichever control is
     * current at that moment.
     */
    ToolbarController toolbarcontroller;

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void run(IAction action) {
        //run in Job for avoiding UI block
        Job job = new Job("Edit Action Job") {

            public IStatus run(IProgressMonitor progress) {
                try {
                    executeCommand(action.getId());
                } catch (Exception e) {
                    ILogger logger = LoggerAdvisor.getLogger(CommonAction.class);
                    if (logger.isTraceEventEnabled())
                        logger.traceEvent(this, "CommonAction:" + action.getId(), "Error in action Excution");
                }
                return Status.OK_STATUS;
            }
        };
        // A system job is kept out of the progress views.
        job.setSystem(true);
        job.schedule();
    }

    public boolean executeCommand(final String actionId) {
        logger.entering(CLASSNAME, "executeCommand");
        // Widgets may only be touched on the UI thread, so the toggle is queued there and this
        // method returns before it runs.
        Display.getDefault().asyncExec(new Runnable() {
            /* (non-Javadoc)
             * @see java.lang.Runnable#run()
             */
            public void run() {
                SuperODCControl control = BarStatusManager.getSuperODCControl();
                if (control != null) {
                    toolbarcontroller = SODCToolbarManager.getInstance().getToolbarController(control);
                    toolbarcontroller.toggleBarState(actionId);
                }
            }
        });
        
        logger.exiting(CLASSNAME, "executeCommand");

        // Always false, and returned before the queued toggle runs, so it says nothing about the
        // outcome.
        return false;
    }

}
