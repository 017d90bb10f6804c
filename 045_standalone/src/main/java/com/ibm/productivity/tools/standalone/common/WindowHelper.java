/*
 * Singleton that recognizes workbench windows by the personality id stored as data on their
 * shells. Only windows with an open shell count. A standalone main window remembered through
 * setStandaloneMainWindow is preferred while its shell stays open; otherwise the workbench windows
 * are searched.
 */
package com.ibm.productivity.tools.standalone.common;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Tells the windows of the personalities apart by the personality id their shells carry.
 * Call it on the UI thread.
 */
public class WindowHelper {

	private static final String PERSONALITY_KEY = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$
	private static final String STANDALONE = "com.ibm.productivity.tools.standalone.personality"; //$NON-NLS-1$
	private static final String STANDALONE_LEAF = "com.ibm.productivity.tools.standalone.leafWinPersonality"; //$NON-NLS-1$
	private static final String HANNOVER = "com.ibm.rcp.platform.personality"; //$NON-NLS-1$
	private static final String DESIGNER = "com.ibm.designer.domino.personality"; //$NON-NLS-1$

	private static final WindowHelper instance = new WindowHelper();

	/**
	 * Ignored once its shell is disposed, even if it is never reset.
	 */
	private IWorkbenchWindow standaloneMainWindow;

	public static WindowHelper getInstance() {
		return instance;
	}

	private WindowHelper() {
	}

	public void setStandaloneMainWindow(IWorkbenchWindow window) {
		standaloneMainWindow = window;
	}

	/**
	 * @return the standalone main window while its shell is open, else the open window of the standalone personality, else null
	 */
	public IWorkbenchWindow getStandaloneMainWindow() {
		if (standaloneMainWindow != null && isOpen(standaloneMainWindow.getShell()))
			return standaloneMainWindow;
		return findWindow(STANDALONE);
	}

	public IWorkbenchWindow getHannoverMainWindow() {
		return findWindow(HANNOVER);
	}

	public IWorkbenchWindow getDesignerMainWindow() {
		return findWindow(DESIGNER);
	}

	public boolean isStandAloneMainWindow(IWorkbenchWindow window) {
		return hasPersonality(window, STANDALONE);
	}

	public boolean isStandAloneLeafWindow(IWorkbenchWindow window) {
		return hasPersonality(window, STANDALONE_LEAF);
	}

	private IWorkbenchWindow findWindow(String personalityId) {
		// With no running workbench every search gives null.
		if (!PlatformUI.isWorkbenchRunning())
			return null;
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		// The first matching window in the workbench's order wins.
		for (int i = 0; i < windows.length; i++) {
			if (hasPersonality(windows[i], personalityId))
				return windows[i];
		}
		return null;
	}

	private boolean hasPersonality(IWorkbenchWindow window, String personalityId) {
		return window != null && isOpen(window.getShell())
				&& personalityId.equals(window.getShell().getData(PERSONALITY_KEY));
	}

	private boolean isOpen(Shell shell) {
		return shell != null && !shell.isDisposed();
	}
}
