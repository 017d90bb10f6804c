/*
 * Opens the recovery dialog from a workbench action and keeps that action enabled only while
 * AutoSaveManager.roughDetect finds a recoverable auto-saved file. init must run before dispose,
 * because it stores the window and attaches the listener that dispose later detaches from the same
 * "file" menu.
 */
package com.ibm.productivity.tools.autosave.internal;

import com.ibm.productivity.tools.autosave.AutoSaveManager;
import com.ibm.productivity.tools.autosave.ui.RecoveryDialog;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.standalone.common.MenuHelper;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class AutoSaveAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;
	private IMenuListener listener;

	public void dispose() {
		// The cast to WorkbenchWindow needs the window saved by init, so dispose before init
		// fails.
		IMenuManager manager = ((WorkbenchWindow)window).getMenuManager();
		IMenuManager file = MenuHelper.findChildMenu(manager, "file");
		file.removeMenuListener(listener);

	}

	public void init(IWorkbenchWindow window) {
		this.window = window;

		// Enable the recovery action whenever the file menu is about to show
		final IMenuManager manager = ((WorkbenchWindow)window).getMenuManager();
		final IMenuManager file = MenuHelper.findChildMenu(manager, "file");
		// Enablement is recomputed each time the menu opens, so files saved since the last check
		// count; with no documentable active part it stays as it was.
		listener = new IMenuListener() {
			public void menuAboutToShow(IMenuManager menuManager) {
				IWorkbenchPage page = window.getActivePage();
				if(page != null && page.getActivePart() != null && page.getActivePart().getAdapter(IDocumentable.class) != null) {
					// The lookup id is this class's full name, so the menu contribution must use
					// that id.
					IAction recoveryAction = MenuHelper.findChildAction(file, "com.ibm.productivity.tools.autosave.internal.AutoSaveAction");
					if(recoveryAction != null) {
						recoveryAction.setEnabled(AutoSaveManager.roughDetect());
					}
				}
			}
		};
		file.addMenuListener(listener);
	}


	public void run(IAction action) {
		// Unlike AutoSaveManager.recover, this opens the dialog even when roughDetect finds
		// nothing.
		RecoveryDialog rd = new RecoveryDialog(
		      PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow()
            .getShell());
		rd.open();
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}
}
