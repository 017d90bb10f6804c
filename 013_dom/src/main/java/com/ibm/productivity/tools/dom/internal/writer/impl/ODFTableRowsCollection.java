/*
 * Wraps a table's rows for DOM access through a UNOTableRowsCollection. That collection exists
 * only if the table was attached when this wrapper was built. Rows are addressed by index only, so
 * getNames and namedItem return null.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableRowElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableRowsCollection;

import org.w3c.dom.Node;

public class ODFTableRowsCollection implements ODFCollection {

	private UNOTableRowsCollection unoCollection = null;
	/**
	 * Kept so that each row wrapper gets the table as its parent node.
	 */
	private TableElementImpl parent = null;

	public ODFTableRowsCollection(TableElementImpl elem) {
		parent = elem;

		if (elem.isAttached()) {
			unoCollection = new UNOTableRowsCollection(elem
					.getInternalNode().getRemoteNode());
		}
	}

	
	public int getLength() {
		if (unoCollection == null)
			return 0;
		// Returns 0 for a table that was detached at construction.
		return unoCollection.getLength();
	}

	public String[] getNames() {
		//is undefined for tables rows...
		return null;
	}

	public Node item(int index) {
		if (unoCollection == null)
			return null;
		// Get the UNO Element
		UNOTableRowElement unoNode = (UNOTableRowElement)unoCollection.item(index);

		// Creates a new TableRowElementImpl on each call, with this table as its parent.
		return new TableRowElementImpl(parent, (UNOTableRowElement)unoNode);

	}

	public Node namedItem(String name) {
		//As Rows dont carry names we should null
		return null;
	}

}
