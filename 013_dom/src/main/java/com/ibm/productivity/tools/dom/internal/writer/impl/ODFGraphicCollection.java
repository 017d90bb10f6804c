/*
 * Exposes the document's graphic objects as a named collection. The constructor gets the container
 * from the document's remote node through XTextGraphicObjectsSupplier, and createUNOElement wraps
 * each entry in a UNODrawFrameElement.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNODrawFrameElement;
import com.sun.star.text.XTextGraphicObjectsSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

public class ODFGraphicCollection extends UNONameAccessBasedODFCollection {
	
	public ODFGraphicCollection(WriterDocumentImpl doc) {
		super(doc);
		container = ((XTextGraphicObjectsSupplier) UnoRuntime.queryInterface(
				XTextGraphicObjectsSupplier.class, doc.getInternalNode().getRemoteNode()))
				.getGraphicObjects();
    }

	@Override
	protected InternalNode createUNOElement(InternalNode imp, XInterface object) {
		// Each entry becomes a new UNODrawFrameElement under the given parent.
		return new UNODrawFrameElement(imp, object);
	}

}
