/*
 * Extends a JFace action with window setup, state refresh and disposal hooks.
 */
package com.ibm.productivity.tools.livetext.menu;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * 
 *  Interface for all livetext actions
 *
 */
interface ILiveTextAction extends IAction {
    void dispose();
    void selectionChanged();
	void init(IWorkbenchWindow window);
}
