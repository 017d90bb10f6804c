package com.ibm.rcp.applauncher.view;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This is the class which will be attached to the Native Perspective Extension.
 * Contains methods needed to create its layout.
 *
 */
public class PerspectiveFactory implements IPerspectiveFactory 
{
	public void createInitialLayout(IPageLayout layout) 
	{
		// The ":*" wildcard lets a NativeView with any secondary ID fill this placeholder. It is
		// shown without a title bar.
		layout.addStandaloneViewPlaceholder(NativeView.NATIVE_APP_VIEW_ID+":*",
											IPageLayout.BOTTOM, 
											1.0f, 
											IPageLayout.ID_EDITOR_AREA, 
											false);
										
		// Hiding the editor area leaves the whole page to the native view.
		layout.setEditorAreaVisible(false);
		
		
	}
}
