/*
 * Keeps the Help menu's checked getting-started item in step for one workbench window. Running the
 * action shows the getting-started perspective and checks the item, and each selection change
 * checks again whether that perspective is open. init must run first, because every lookup goes
 * through the stored window.
 */
package com.ibm.productivity.tools.standalone.gettingstarted.actions;

import com.ibm.productivity.tools.standalone.gettingstarted.GettingstartPlugin;
import com.ibm.productivity.tools.standalone.gettingstarted.internal.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class GettingStartedAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;

	public void run(IAction action) {
		Util.showGettingStarted(window);
		action.setChecked(true);
	}

	private IPerspectiveDescriptor getOpenedPerspective() {
		if (getActivePage() == null) {
			return null;
		}

		// A perspective counts as opened when its id equals the one GettingstartView stored under
		// PAGE_ID. If no id was stored, nothing matches and null is returned.
		IPerspectiveDescriptor[] perspectives = getActivePage().getOpenPerspectives();

		for (int i = 0; i < perspectives.length; i++) {
			String id = perspectives[i].getId();

			if (id.equals(GettingstartPlugin.getDefault().getProperty(GettingstartPlugin.PAGE_ID))) {
				return perspectives[i];
			}
		}

		return null;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (getOpenedPerspective() != null) {
			action.setChecked(true);
		} else {
			action.setChecked(false);
		}
	}

	private IWorkbenchPage getActivePage() {
		return window.getActivePage();
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
