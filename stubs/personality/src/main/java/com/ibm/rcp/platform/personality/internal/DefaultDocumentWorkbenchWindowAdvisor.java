// Stand-in for the platform's com.ibm.rcp.platform.personality.internal.DefaultDocumentWorkbenchWindowAdvisor:
// the window advisor of a document window, which can go without menu bar, tool bar, status line and margins.
package com.ibm.rcp.platform.personality.internal;

import com.ibm.rcp.platform.personality.DefaultWorkbenchWindowAdvisor;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class DefaultDocumentWorkbenchWindowAdvisor extends DefaultWorkbenchWindowAdvisor {

	private boolean showMenuBar = true;
	private boolean showToolBar = true;
	private boolean showStatusLine = true;
	private boolean hideMargins;

	public DefaultDocumentWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public void setShowMenuBar(boolean show) { showMenuBar = show; }
	public void setShowToolBar(boolean show) { showToolBar = show; }
	public void setShowStatusLine(boolean show) { showStatusLine = show; }
	/** A window without margins shows no perspective switcher either. */
	public void setHideMargins(boolean hide) { hideMargins = hide; }

	public void preWindowOpen() {
		super.preWindowOpen();
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setShowMenuBar(showMenuBar);
		configurer.setShowCoolBar(showToolBar && getToolbarExists());
		configurer.setShowStatusLine(showStatusLine);
		configurer.setShowProgressIndicator(showStatusLine);
		if (hideMargins)
			configurer.setShowPerspectiveBar(false);
	}

	/** Eclipse 4.x gives every window a menu bar; the configurer takes it off a window without one once the shell exists. */
	public void postWindowOpen() {
		getWindowConfigurer().setShowMenuBar(showMenuBar);
		super.postWindowOpen();
	}
}
