/*
 * Exposes the document's text sections as a named collection. The constructor gets the container
 * from the document's remote node through XTextSectionsSupplier, and createUNOElement wraps each
 * entry in a UNOTextSectionElement.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTextSectionElement;
import com.sun.star.text.XTextSectionsSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

public class ODFSectionCollection extends UNONameAccessBasedODFCollection {
	public ODFSectionCollection(WriterDocumentImpl doc) {
		super(doc);
		container = ((XTextSectionsSupplier) UnoRuntime.queryInterface(
				XTextSectionsSupplier.class, doc.getInternalNode().getRemoteNode()))
				.getTextSections();
    }

	@Override
	protected InternalNode createUNOElement(InternalNode imp, XInterface object) {
		// Each entry becomes a new UNOTextSectionElement under the given parent.
		return new UNOTextSectionElement(imp, object);
	}

}
