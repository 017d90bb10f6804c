// Stand-in for the platform's com.ibm.rcp.jface.launcher API (second launcher generation): the switcher that shows views
// in perspectives of workbench windows. Registered as an OSGi service under this interface's name by bundle
// com.ibm.rcp.personality.framework (TabbedPerspectiveSwitcher, which serves both generations).
package com.ibm.rcp.jface.launcher;

import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public interface SwitcherService {

	/** Shows the parameter's view in its perspective of its window (a new window with mode 3). */
	public IViewReference show(SwitcherParam param) throws PartInitException;

	/** The window that switched items open in when none is given: the main window. */
	public IWorkbenchWindow getDefaultWindow();
}
