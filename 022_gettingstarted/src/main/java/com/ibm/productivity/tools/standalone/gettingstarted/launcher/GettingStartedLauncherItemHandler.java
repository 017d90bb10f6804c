/*
 * Command handler that acts only when a workbench window is active; otherwise it does nothing. It
 * returns null because the command has no result.
 */
package com.ibm.productivity.tools.standalone.gettingstarted.launcher;

import com.ibm.productivity.tools.standalone.gettingstarted.internal.Util;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Command handler of the getting-started launcher item: shows the page in the active window and
 * checks its Help menu action.
 */
public class GettingStartedLauncherItemHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			// The page is shown first; the Help menu action is then checked to match.
			Util.showGettingStarted(window);
			Util.setActionCheck(window, true);
		}
		return null;
	}
}
