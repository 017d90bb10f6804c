// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): the switcher that shows
// views in perspectives of workbench windows. Registered as an OSGi service under this interface's name
// by bundle com.ibm.rcp.personality.framework (TabbedPerspectiveSwitcher).
package com.ibm.rcp.ui.launcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public interface SwitcherService {

	/** Shows the parameter's view in its perspective of its window (a new window with mode 3). */
	public SwitcherResult show(SwitcherParam param) throws PartInitException;

	/** Sets the image of the perspective's switcher entry in the window. */
	public void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor perspective, Image image);

	/** Sets the text of the perspective's switcher entry in the window. */
	public void setText(IWorkbenchWindow window, IPerspectiveDescriptor perspective, String text);

	/** Returns the action bars serving the perspective in the window. */
	public IActionBars getActionBars(IWorkbenchWindow window, String perspectiveId);
}
