package com.ibm.productivity.tools.ui.views;

import org.eclipse.jface.viewers.ISelection;

/**
 * This interface represents the content selection on the current active
 * RichDocumentView instance. It can be set by Symphony Clipboard when selecting
 * something on RichDocumentView.
 * 
 * 
 * @see RichDocumentView
 * @see ISelectionService
 * @see ISelectionListener
 * 
 */
public interface RichDocumentContentSelection extends ISelection {
	/**
	 * This is the selected content as plain text. Emptiness is still reported through the
	 * ISelection contract.
	 */
	public String getPlainText();
}
