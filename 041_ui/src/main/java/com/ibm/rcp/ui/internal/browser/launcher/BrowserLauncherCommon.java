/*
 * The windows set makes addEditMenuListener act once per window: the first call for the active
 * window registers an IPartListener, and later calls return at once. When an APPBrowserView is
 * activated, the listener installs global action handlers for cut, copy, paste and select all that
 * run document.execCommand in the view's browser. Only ids that have no handler yet get one, so a
 * handler set by the view is kept.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Makes the Edit menu (cut, copy, paste, select all) of a window work on the page of its browser views: the
 * first browser launch in a window adds a part listener that gives each activated browser view those global
 * action handlers.
 */
class BrowserLauncherCommon {

	/**
	 * Raw set of windows that already have the listener; add returns false for a window seen
	 * before, which stops duplicate listeners.
	 */
	private static final Set windows = new HashSet();

	static void addEditMenuListener() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Returns at once when there is no active window, without recording anything, so a later
		// call can still add the listener.
		if (window == null || !windows.add(window))
			return;
		IPartListener listener = new IPartListener() {
			public void partActivated(IWorkbenchPart part) {
				if (part instanceof APPBrowserView)
					setEditHandlers((APPBrowserView) part);
			}
			public void partBroughtToTop(IWorkbenchPart part) {
			}
			public void partClosed(IWorkbenchPart part) {
			}
			public void partDeactivated(IWorkbenchPart part) {
			}
			public void partOpened(IWorkbenchPart part) {
			}
		};
		window.getPartService().addPartListener(listener);
		// The part already active when the listener is added gets no activation event, so it is
		// passed in directly; a null active part fails the instanceof test.
		if (window.getActivePage() != null)
			listener.partActivated(window.getActivePage().getActivePart());
	}

	private static void setEditHandlers(APPBrowserView view) {
		IActionBars bars = view.getViewSite().getActionBars();
		setEditHandler(view, bars, ActionFactory.CUT.getId(), "cut"); //$NON-NLS-1$
		setEditHandler(view, bars, ActionFactory.COPY.getId(), "copy"); //$NON-NLS-1$
		setEditHandler(view, bars, ActionFactory.PASTE.getId(), "paste"); //$NON-NLS-1$
		setEditHandler(view, bars, ActionFactory.SELECT_ALL.getId(), "selectAll"); //$NON-NLS-1$
		// updateActionBars makes the new handlers take effect in the menus and toolbars of the
		// view.
		bars.updateActionBars();
	}

	private static void setEditHandler(final APPBrowserView view, IActionBars bars, String actionId, final String command) {
		// An existing handler, from an earlier activation of the same view or set elsewhere, is
		// kept, so each id gets at most one handler from here.
		if (bars.getGlobalActionHandler(actionId) != null)
			return;
		bars.setGlobalActionHandler(actionId, new Action() {
			public void run() {
				// The browser is checked when the action runs, since it may be missing or disposed
				// long after the handler was set.
				if (view.getBrowser() != null && !view.getBrowser().getWebBrowser().isDisposed())
					view.getBrowser().getWebBrowser().getBrowser().execute("document.execCommand('" + command + "')"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
	}
}
