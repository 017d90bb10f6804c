/*
 * A presentation viewer built on the shared rich document viewer that also serves as its own
 * document factory. The tests pass getFilterType to newDocument when making a presentation and
 * expect the office frame of a loaded presentation to report the same value as its document type.
 */
package com.ibm.productivity.tools.presentation;

import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;
import com.ibm.productivity.tools.core.viewer.IRichDocumentFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The DocumentViewer for presentation documents
 *
 */
public class PresentationDocumentViewer extends AbstractRichDocumentViewer implements IRichDocumentFactory {

	public PresentationDocumentViewer(Composite parent, ViewPart viewPart) {
		super(parent, viewPart);
	}

	/**
	 * @return the filter type used for presentation documents
	 */
	public int getFilterType() {
		return 3;
	}

	/**
	 * Presentations have no browse view, so this does nothing
	 */
	public void setBrowseView(boolean browseView) {
	}
}
