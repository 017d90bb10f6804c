/*
 * Shows an empty page with a description; it has no values to store.
 */
package com.ibm.productivity.tools.preferences;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/** The "Document Editors" page: the root of the editors' pages, with no settings of its own. */
public class DocumentEditorsPreferencePage extends BasePreferencePage implements IWorkbenchPreferencePage {

	public void init(IWorkbench workbench) {
		// Runs in init, before the page's controls are built, which JFace needs in order to leave
		// out the Defaults and Apply buttons.
		noDefaultAndApplyButton();
		setDescription(ResourceBundle.getBundle("com.ibm.productivity.tools.preferences.utils.messages").getString("DocumentEditors.Description")); //$NON-NLS-1$
	}

	protected Control createContents(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}
