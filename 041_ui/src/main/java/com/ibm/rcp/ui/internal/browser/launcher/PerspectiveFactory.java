package com.ibm.rcp.ui.internal.browser.launcher;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Browser views, using any secondary id (":*"), take the whole space below the hidden editor area.
 */
public class PerspectiveFactory implements IPerspectiveFactory {
 
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
    public void createInitialLayout(IPageLayout layout) {
        
         // add the app specific views to the standalone editor area
		layout.addStandaloneViewPlaceholder(
				"com.ibm.rcp.ui.browser.launcher.APPBrowserView"+":*", //$NON-NLS-1$ //$NON-NLS-2$
				IPageLayout.BOTTOM, 
				1.0f, IPageLayout.ID_EDITOR_AREA, false);

		// It should hide the editor area by default
		layout.setEditorAreaVisible(false);
    }
}
