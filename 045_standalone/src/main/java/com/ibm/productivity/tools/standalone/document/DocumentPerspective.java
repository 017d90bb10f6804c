/*
 * Lays out the text document perspective: one placeholder for the writer view takes the whole
 * page, and the editor area is hidden.
 */
package com.ibm.productivity.tools.standalone.document;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective of text documents: every text view (any secondary id) fills the page, the
 * editor area is hidden.
 */
public class DocumentPerspective implements IPerspectiveFactory {
	public static final String ID = "com.ibm.productivity.tools.ui.documentperspective"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		// ":*" matches every secondary id. Ratio 1.0 gives the views all the space, and false
		// shows no title.
		layout.addStandaloneViewPlaceholder(WriterView.ID + ":*", IPageLayout.BOTTOM, 1.0f, //$NON-NLS-1$
				IPageLayout.ID_EDITOR_AREA, false);
		layout.setEditorAreaVisible(false);
	}
}
