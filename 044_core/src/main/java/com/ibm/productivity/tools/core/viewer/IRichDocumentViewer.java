/*
 * Contract between a view and its embedded office document. It exposes the embedding control, the
 * SWT control and the hosting view part, runs editor actions by id, and closes everything on
 * dispose.
 */
package com.ibm.productivity.tools.core.viewer;

import com.ibm.productivity.tools.core.SuperODCControl;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows one office document inside a view.
 */
public interface IRichDocumentViewer {

	/**
	 * @return 1 spreadsheet, 2 text document, 3 presentation
	 */
	public int getFilterType();

	public void setBrowseView(boolean browseView);

	/** The control that embeds the office frame. */
	public SuperODCControl getODCControl();

	/** The SWT control the office frame is shown in. */
	public Control getControl();

	/**
	 * The view part that hosts this viewer's control.
	 */
	public ViewPart getView();

	/** Closes the document and disposes the control. */
	public void dispose();

	/** Runs the editor action of the id (an office command: its slot, else ".uno:" + id). */
	public void processActions(String id);

	/** Runs the editor action with one argument. */
	public void processActionsWithParameter(String id, String name, Object value);
}
