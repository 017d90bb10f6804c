package com.ibm.productivity.tools.extension.internal;

import com.ibm.productivity.tools.extension.send.ui.SendUIManager;
import com.ibm.productivity.tools.service.IExtendEditor;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Editor extension that contributes the Send to menu to the menu bar
 * when a view is opened in an application window.
 */

public class SendExtend implements IExtendEditor {

    public SendExtend(){}

	/**
	 * Nothing is needed on close or before open.
	 */
	public void postViewClose(IViewPart viewPart) {
	}

	/**
	 * Only application windows expose a menu bar manager, so other windows get no Send to
	 * contribution.
	 */
	public void postViewOpen(IViewPart viewPart) {
        IWorkbenchWindow window = viewPart.getViewSite().getWorkbenchWindow();
        ApplicationWindow appWin = null;
        if (window instanceof ApplicationWindow){
        	appWin = (ApplicationWindow)window;
        	IMenuManager manager =  appWin.getMenuBarManager();
        	SendUIManager.getInstance().prepareContributeToMenu(manager);
        	return;
        }
	}

	public void preViewClose(IViewPart viewPart) {
	}

	public void preViewOpen(IViewPart viewPart) {
	}

}
