/*
 * UI helpers for text direction and the Save As dialog.
 */
package com.ibm.productivity.tools.standalone.common;

import java.io.File;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Small helpers of the standalone editor.
 */
public class SEditorUtil {

	/**
	 * @return true when windows are laid out right to left
	 */
	public static boolean isBiDi() {
		return Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT;
	}

	/**
	 * Opens a Save As dialog that proposes the given file.
	 * 
	 * @return the chosen path, or null when the user cancels
	 */
	public static String openSaveAsDialog(Shell shell, String path) {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		File file = new File(path);
		// For a bare file name the parent is null, and the dialog's starting folder is left unset.
		dialog.setFilterPath(file.getParent());
		dialog.setFileName(file.getName());
		// The dialog asks for confirmation before a chosen existing file is returned.
		dialog.setOverwrite(true);
		return dialog.open();
	}
}
