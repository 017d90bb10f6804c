/*
 * Static helpers used by the getting-started view, action and window listener. They switch a
 * window to the getting-started perspective, set the checked state of its Help menu entry, and
 * read launch arguments.
 */
package com.ibm.productivity.tools.standalone.gettingstarted.internal;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;

public class Util {
	public static final String GETTINGSTARTED_ACTION_ID = "com.ibm.productivity.tools.standalone.gettingstarted.actions.HelpGettingStartedAction";
	public static final String GETTINGSTARTED_PERSPECTIVE_ID = "com.ibm.productivity.tools.standalone.gettingstarted.GettingstartPerspective";

	private static final String ARG_HOMEPAGE = "-homepage";

	public static void showGettingStarted(IWorkbenchWindow win) {
		try {
			// A WorkbenchException is only printed, so callers still go on to check the menu item.
			win.getWorkbench().showPerspective(GETTINGSTARTED_PERSPECTIVE_ID, win);
		} catch (WorkbenchException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("restriction")
	public static void setActionCheck(IWorkbenchWindow win, boolean bCheck) {
		// Reaches the menu manager through the internal WorkbenchWindow type, then looks for the
		// item under the help menu. Only an action-set item has its wrapped action changed; a
		// missing menu or item leaves everything as it was.
		IMenuManager mgr = ((WorkbenchWindow) win).getMenuManager();
		IContributionItem item = mgr.findUsingPath("help");
		if (item != null && item instanceof IMenuManager) {
			item = ((IMenuManager) item).find(GETTINGSTARTED_ACTION_ID);
			if (item != null && item instanceof ActionSetContributionItem) {
				ActionContributionItem aci = (ActionContributionItem) ((ActionSetContributionItem) item)
						.getInnerItem();
				aci.getAction().setChecked(bCheck);
			}
		}
	}

	public static boolean isRTL() {
		String dir = null;
		String[] commandLineArgs = Platform.getCommandLineArgs();
		// Stopping one before the end guarantees a value follows -dir; -dir rtl returns true at
		// once, and any other value is ignored.
		for (int i = 0; i < commandLineArgs.length - 1; i++) {
			if (commandLineArgs[i].equalsIgnoreCase("-dir")) {
				dir = commandLineArgs[i + 1];
				if (dir.equalsIgnoreCase("ltr")) {
					dir = "ltr";
				} else if (dir.equalsIgnoreCase("rtl")) {
					dir = "rtl";
					return true;
				}
			}
		}

		return false;
	}
	
	public static boolean bStartHomePage(String[] args) {
		boolean bStart = false;
		for( int i = 0; i < args.length; i++ ) {
			String arg = args[i].toLowerCase();
			if ( arg.equals( ARG_HOMEPAGE ) ){
				bStart = true;
				break;
			}
		}
		
		return bStart;
	}
}
