/*
 * Holds the behaviour shared by the standalone editor's providers. This covers the personality
 * they answer with, the window used when none is given, tab mode only in the standalone main
 * window, acceptance of any document of a valid type, and no URI support of their own.
 */
package com.ibm.productivity.tools.standalone.views;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.EditorProvider;
import com.ibm.productivity.tools.standalone.common.WindowHelper;

import java.io.IOException;
import java.net.URI;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * The base of the standalone editor's providers: documents open as perspective tabs of the
 * standalone main window.
 */
public abstract class SEditorProvider implements EditorProvider {

	public static final String PERSONALITY = "com.ibm.productivity.tools.standalone.personality"; //$NON-NLS-1$

	public String getPersonality() {
		return PERSONALITY;
	}

	/**
	 * The given window, or the standalone main window when none is given.
	 */
	public IWorkbenchWindow getValidWindow(IWorkbenchWindow window) {
		return window != null ? window : WindowHelper.getInstance().getStandaloneMainWindow();
	}

	/** Documents open as tabs of the standalone main window. */
	public boolean isTabMode(IWorkbenchWindow window) {
		return WindowHelper.getInstance().isStandAloneMainWindow(window);
	}

	/** Any document of a known kind can open. */
	public boolean prepareOpen(Document doc) {
		// A null document is refused before its type is read.
		return doc != null && doc.getType() != Document.INVALID_TYPE;
	}

	/**
	 * The check of the subclasses by extension decides; the base accepts nothing more.
	 */
	public boolean checkSupported(URI uri) throws IOException {
		return false;
	}
}
