/*
 * Presents the rows of a remote text table as an indexed collection of row elements. The
 * constructor queries XTextTable once, getLength reads the live row count on each call, and item
 * wraps the row at an index in a new UNOTableRowElement that has no parent. Lookup by name is
 * unsupported and returns null.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.table.XTableRows;
import com.sun.star.text.XTextTable;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.Node;

public class UNOTableRowsCollection implements ODFCollection {

	private XTextTable table = null;

	private static final ILogger LOGGER = LoggerAdvisor.getLogger(
			UNOTableRowsCollection.class);

	public UNOTableRowsCollection(XInterface remoteNode) {
		table = (XTextTable)UnoRuntime.queryInterface(
				XTextTable.class, remoteNode);
	}

	public int getLength() {
		XTableRows rows = table.getRows();
		return rows.getCount();
	}

	public String[] getNames() {
		return null;
	}

	/**
	 * An index outside 0 to getLength() - 1 raises IndexOutOfBoundsException, which is logged and
	 * gives null. Each call builds a new wrapper, so two calls for the same index return distinct
	 * objects.
	 */
	public Node item(int index) {
		Object object = null;
		try {
			object = table.getRows().getByIndex(index);
			XInterface xInterface = (XInterface)UnoRuntime.queryInterface(
					XInterface.class, object);
			if (object != null)
				object = new UNOTableRowElement(null, xInterface);
		} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "item", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "item", e.toString() }));
			e.printStackTrace();
		}
		return (Node)object;
	}

	public Node namedItem(String namedItem) {
		return null;
	}

}
