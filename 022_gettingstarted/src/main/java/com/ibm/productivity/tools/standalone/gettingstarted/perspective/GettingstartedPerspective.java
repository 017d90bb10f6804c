package com.ibm.productivity.tools.standalone.gettingstarted.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective for Getting Started view for Stand Alone edition
 *
 */
public class GettingstartedPerspective implements IPerspectiveFactory {

	private static final String VIEW_ID = "com.ibm.productivity.tools.standalone.gettingstarted.GettingstartView";
	
	/**
	 * Constructs a new default Getting Started PerspectiveFactory
	 */
	 public GettingstartedPerspective() {
		 // default implementation
	 }

	/**
	 * initially the layout contains only the Getting Started view; the editor area is hidden
	 * 
	 * @param layout the layout of the page
	 */
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		// With ratio 1.0 the view fills the whole page beside the hidden editor area; false means
		// it shows no title bar.
		layout.addStandaloneView(VIEW_ID, false, IPageLayout.TOP, 1.0f, IPageLayout.ID_EDITOR_AREA);
	}

}
