// Stand-in part of the platform's personality framework: the empty perspective a personality's window
// opens with when its personality names none.
package com.ibm.rcp.personality.framework.internal;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class BlankPerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}
}
