/*
 * Perspective factory that hides the editor area and reserves a placeholder for the presentation
 * views.
 */
package com.ibm.productivity.tools.ui.presentation;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PresentationPerspective implements IPerspectiveFactory {
	public final static String ID = "com.ibm.productivity.tools.ui.presentationperspective";

	public void createInitialLayout(IPageLayout layout) {
		defineLayout(layout);
	}

	private void defineLayout(IPageLayout layout) {
		// The ":*" suffix lets every instance of the view, whatever its secondary id, land in this
		// placeholder; false hides the view title.
		layout.addStandaloneViewPlaceholder(
				"com.ibm.productivity.tools.ui.presentation:*", IPageLayout.BOTTOM,
				1.0f, "org.eclipse.ui.editorss", false);
		layout.setEditorAreaVisible(false);
	}
}
