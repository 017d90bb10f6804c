/*
 * Wraps a table's cells for DOM access, backed by a UNOTableCellsCollection over the table's
 * remote node. That backing collection exists only if the table was attached when this collection
 * was built. Otherwise every method returns an empty result: 0, an empty array or null.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableCellElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableCellsCollection;

import org.w3c.dom.Node;

public class ODFTableCellsCollection implements ODFCollection {

	/**
	 * Stays null for a table that was detached when this collection was made, even if the table is
	 * attached later.
	 */
	private UNOTableCellsCollection unoCollection = null;

	public ODFTableCellsCollection(TableElementImpl tableElem) {
		if (tableElem.isAttached()) {
			unoCollection = new UNOTableCellsCollection(tableElem
					.getInternalNode().getRemoteNode());
		}
	}

	public int getLength() {
		if (unoCollection == null)
			return 0;
		return unoCollection.getLength();
	}

	public String[] getNames() {
		if (unoCollection == null)
			return new String[0];
		return unoCollection.getNames();
	}

	public Node item(int index) {
		if (unoCollection == null)
			return null;
		// Get the UNO Element
		UNOTableCellElement unoNode = (UNOTableCellElement) unoCollection
				.item(index);

		// Each call creates a new TableCellElementImpl with no owner node, so two calls for the
		// same index return different objects.
		return new TableCellElementImpl(null, unoNode);

	}

	public Node namedItem(String name) {
		if (unoCollection == null)
			return null;
		// Get the UNO Element
		UNOTableCellElement unoNode = (UNOTableCellElement) unoCollection
				.namedItem(name);

		return new TableCellElementImpl(null, unoNode);
	}

}
