/*
 * Editor view for presentation documents: it supplies a PresentationDocumentViewer and adds a
 * localized type label to its tab title.
 */
package com.ibm.productivity.tools.ui.presentation;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.presentation.PresentationDocumentViewer;
import com.ibm.productivity.tools.standalone.ui.UIMessage;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import org.eclipse.swt.widgets.Composite;

public class ImpressView extends SEditorAbstractView {
	/**
	 * PresentationProvider.getViewID returns this id, and the perspective's placeholder matches it
	 * with any secondary id.
	 */
	public static final String ID = "com.ibm.productivity.tools.ui.presentation";

	protected IRichDocumentViewer createSODCDocumentViewer(Composite editArea) {
		return new PresentationDocumentViewer(editArea, this);
	}

	public void setPartName(String name) {
		String typeText = UIMessage.getMessage("title.type.presentation");

		// For the name "Budget" the title becomes "Budget - " followed by the localized type text.
		super.setPartName(name + " - " + typeText);
	}
}
