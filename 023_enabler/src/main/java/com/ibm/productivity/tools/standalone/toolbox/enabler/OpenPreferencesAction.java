package com.ibm.productivity.tools.standalone.toolbox.enabler;

import com.ibm.productivity.tools.baseshell.PreferenceHelper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * This action opens the preferences dialog for the toolbox.
 */
public class OpenPreferencesAction extends Action implements IViewActionDelegate {


	/**
	 * This id selects which page the dialog opens on, so it has to equal the id the page is
	 * registered under.
	 */
	public static final String TOOLBOX_CATALOG_PREF_PAGE_ID =
		"com.ibm.rcp.toolbox.admin.preferences.toolboxpreferencepage"; //$NON-NLS-1$

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart viewPart) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// The delegate path and the plain action path share one implementation.
		run();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action
	 * .IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
	
	/**
	 * Opens the preferences dialog with the catalog preferences page selected.
	 */
	public void run() {
		PreferenceHelper prefHelper = new PreferenceHelper();
		prefHelper.openPreferenceDialog(TOOLBOX_CATALOG_PREF_PAGE_ID);
	}

	/**
	 * The event is ignored, so every trigger behaves the same as run().
	 */
	public void runWithEvent(Event event) {
		run();
	}

}
