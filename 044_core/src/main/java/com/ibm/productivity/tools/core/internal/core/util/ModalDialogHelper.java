/*
 * Checks only the active shell of the current thread's display, so it answers false off the UI
 * thread or when no shell is active.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Whether a modal dialog of this program is open (the active shell is modal). */
public class ModalDialogHelper {

	public static boolean getModalDialogStatus() {
		Display display = Display.getCurrent();
		Shell shell = display == null ? null : display.getActiveShell();
		return shell != null && (shell.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0;
	}
}
