/*
 * Exposes a Writer text table's cells as an indexed and named collection of cell elements,
 * addressing cells by the names the table reports. Each lookup re-reads the name list from the
 * table, and each returned element is a fresh wrapper with no parent.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.sun.star.table.XCell;
import com.sun.star.text.XTextTable;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.Node;

public class UNOTableCellsCollection implements ODFCollection {
	private XTextTable table    = null;
	private String[]   names = null;
	
	public UNOTableCellsCollection(XInterface iface) {
		table =  (XTextTable) UnoRuntime.queryInterface(XTextTable.class, iface);
	}
	
	public int getLength() {
		names = table.getCellNames();
		return names.length;
	}

	public String[] getNames() {
		return table.getCellNames();
	}

	/**
	 * An index maps to a name in the table's order: with four names, indexes 0 to 3 resolve, while
	 * 4 or -1 return null.
	 */
	public Node item(int index) {
		UNOTableCellElement tableCell = null;
		names = table.getCellNames();
		if (index >= names.length || index < 0) {
			return tableCell;
		}

		String name = names[index];

		XCell cell = table.getCellByName(name);
		if (cell != null) {
			tableCell = new UNOTableCellElement(null, cell);
		}
		return tableCell;
	}

	public Node namedItem(String name) {
		UNOTableCellElement tableCell = null;
		XCell cell = table.getCellByName(name);
		if (cell != null) {
			tableCell = new UNOTableCellElement(null, cell);
		}
		return tableCell;
	}	
}
