/*
 * Implements the live text menu item as a JFace action. When run, it looks up the active part of
 * its stored workbench window and hands its own id to that part's SEditorAbstractView adapter. Its
 * checked state mirrors the SmartTag/StartupEnable preference and is refreshed through
 * selectionChanged. init must have supplied a window before run can do anything.
 */
package com.ibm.productivity.tools.livetext.menu;

import com.ibm.productivity.tools.livetext.Activator;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * the implementation for live text menuitem
 *
 */
public class LiveTextAction extends Action implements ILiveTextAction {

    /**
     * Stays null after the no-argument and name constructors, so run does nothing until init is
     * called.
     */
    private IWorkbenchWindow window = null;
    

    /**
     * Constructs a new livetext action.
     */
    public LiveTextAction(String name) {
        super();
        setText(name);
    }
    
    public LiveTextAction() {
        super();
    }

    public LiveTextAction(IWorkbenchWindow _window){
        super();
        init(_window);
    }
    
    public void init(IWorkbenchWindow _window){
        this.window = _window;       
    }
    /**
     * Passes this action's id to the active editor view.
     */
    public void run() {
        if (window != null) {
            IWorkbenchPage page = window.getActivePage();
            if (page != null){
                IWorkbenchPart part = page.getActivePart(); 
                if (part != null){
                    // Any missing page, part or adapter ends the run silently without passing the
                    // id.
                    SEditorAbstractView adapter = part.getAdapter(SEditorAbstractView.class);
                    if (adapter != null) {
                        adapter.processAction(this.getId());
                    }
                }
            }
        }
    }

    /*
     * Updates the checked state from the live text startup preference.
     */
    public void selectionChanged() {
        boolean enabled = true;
        // Checked mirrors the startup preference, and enabled is always set to true.
        boolean checked = Activator.getDefault().getPreferenceStore().getBoolean(
                "SmartTag/StartupEnable");
        setChecked(checked);
        setEnabled(enabled);
    }

    public void dispose() {
    }


    public void setVisible(boolean isVisible) {
    }

}
