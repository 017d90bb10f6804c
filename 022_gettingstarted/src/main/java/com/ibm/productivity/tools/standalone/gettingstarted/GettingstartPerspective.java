/*
 * Builds a perspective whose whole window is the getting-started view. The view is added as a
 * standalone view with no title, takes the full ratio above the editor area, and the editor area
 * is then hidden.
 */
package com.ibm.productivity.tools.standalone.gettingstarted;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * A factory for the initial layout for a perspective.
 * 
 */
public class GettingstartPerspective implements IPerspectiveFactory {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

		layout.addStandaloneView("com.ibm.productivity.tools.standalone.gettingstarted.GettingstartView", false, IPageLayout.TOP, 1.0f,
				editorArea);

		layout.setEditorAreaVisible(false);
	}

}
