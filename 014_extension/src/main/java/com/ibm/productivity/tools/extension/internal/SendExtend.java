package com.ibm.productivity.tools.extension.internal;

import com.ibm.productivity.tools.extension.send.ui.SendUIManager;
import com.ibm.productivity.tools.service.IExtendEditor;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Editor extension that contributes the Send to menu to the menu bar
 * when a view is opened in a workbench window.
 */

public class SendExtend implements IExtendEditor {

    public SendExtend(){}

	/**
	 * Nothing is needed on close or before open.
	 */
	public void postViewClose(IViewPart viewPart) {
	}

	/**
	 * Only workbench windows expose a menu bar manager, so other windows get no Send to
	 * contribution.
	 */
	public void postViewOpen(IViewPart viewPart) {
        IWorkbenchWindow window = viewPart.getViewSite().getWorkbenchWindow();
        if (window instanceof WorkbenchWindow){
        	IMenuManager manager =  ((WorkbenchWindow)window).getMenuManager();
        	SendUIManager.getInstance().prepareContributeToMenu(manager);
        	return;
        }
	}

	public void preViewClose(IViewPart viewPart) {
	}

	public void preViewOpen(IViewPart viewPart) {
	}

}
