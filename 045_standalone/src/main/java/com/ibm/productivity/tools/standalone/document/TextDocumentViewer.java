/*
 * Embeds a text document in the office frame. It also adds a switch of the web layout, which is
 * sent to the frame as the ".uno:BrowseView" command.
 */
package com.ibm.productivity.tools.standalone.document;

import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;
import com.ibm.productivity.tools.core.viewer.IRichDocumentFactory;
import com.sun.star.beans.PropertyValue;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The viewer of text documents.
 */
public class TextDocumentViewer extends AbstractRichDocumentViewer implements IRichDocumentFactory {

	public TextDocumentViewer(Composite parent, ViewPart viewPart) {
		super(parent, viewPart);
	}

	/**
	 * @return the filter type of text documents
	 */
	public int getFilterType() {
		// The view caches this value as its filter type when a document loads, and it answers with
		// that cached value after the viewer is gone.
		return 2;
	}

	/**
	 * Switches the web (browse) layout of the document on or off.
	 */
	public void setBrowseView(boolean browseView) {
		// The command takes one argument named BrowseView; a Boolean value of true turns the
		// layout on and false turns it off.
		PropertyValue[] arguments = new PropertyValue[] { new PropertyValue() };
		arguments[0].Name = "BrowseView"; //$NON-NLS-1$
		arguments[0].Value = Boolean.valueOf(browseView);
		getODCControl().getOfficeFrame().dispatch(".uno:BrowseView", arguments); //$NON-NLS-1$
	}
}
