/*
 * Workbench view for text documents: it supplies a TextDocumentViewer to the base view and marks
 * the part's title as a text document.
 */
package com.ibm.productivity.tools.standalone.document;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.standalone.ui.UIMessage;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import org.eclipse.swt.widgets.Composite;

/**
 * Workbench view that hosts a text document viewer.
 */
public class WriterView extends SEditorAbstractView {
	public static final String ID = "com.ibm.productivity.tools.ui.document"; //$NON-NLS-1$

	protected IRichDocumentViewer createSODCDocumentViewer(Composite parent) {
		return new TextDocumentViewer(parent, this);
	}

	/**
	 * Adds the document type to the title, e.g. "Letter.odt - Document".
	 */
	public void setPartName(String name) {
		// Every title set on the view passes through here. That includes the document name set on
		// load or save as, and titles set through the editor delegate.
		super.setPartName(name + " - " + UIMessage.getMessage("title.type.document")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
