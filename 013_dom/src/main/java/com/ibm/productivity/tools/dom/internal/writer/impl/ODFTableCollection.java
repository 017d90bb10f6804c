/*
 * Lists a Writer document's text tables through the XTextTablesSupplier of the document's remote
 * node. Each table is turned into a DOM node by the document's ODF DOM factory. Counts, names and
 * index lookups read the element names again on each call, so they follow the tables present at
 * that moment. item maps an index to a name and then calls namedItem.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableElement;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTablesSupplier;
import com.sun.star.uno.UnoRuntime;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class ODFTableCollection implements ODFCollection {
	
	private WriterDocumentImpl doc;
	/**
	 * Obtained once in the constructor and queried on every call.
	 */
	private XNameAccess tables;
	
	private static final ILogger LOGGER = LoggerAdvisor
			.getLogger(ODFTableCollection.class);

	public ODFTableCollection(WriterDocumentImpl doc) {
		this.doc = doc;
		tables = ((XTextTablesSupplier) UnoRuntime.queryInterface(
				XTextTablesSupplier.class, doc.getInternalNode().getRemoteNode()))
				.getTextTables();
	}

	public int getLength() {
		return tables.getElementNames().length;
	}

	public String[] getNames() {
		return tables.getElementNames();
	}

	public Node item(int index) {
		// Index order is the order of getElementNames. With the names Table1 and Table2, item(1)
		// looks up Table2, and an index outside the array throws ArrayIndexOutOfBoundsException.
		return namedItem(tables.getElementNames()[index]);
	}

	public Node namedItem(String name) {
		XTextTable table;
		try {
			table = (XTextTable) UnoRuntime.queryInterface(
					XTextTable.class, tables.getByName(name));
		} catch (NoSuchElementException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { "namedItem" }));
			// An unknown name is logged and rethrown as the unchecked
			// java.util.NoSuchElementException in place of the UNO checked exception.
			throw new java.util.NoSuchElementException();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { "namedItem" }));
			// A wrapped UNO failure is logged and reported to DOM callers as NOT_SUPPORTED_ERR.
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
					ODFDOMMessageFormatter.formatMessage(
							"NOT_SUPPORTED_ERR", null));
		}
		// Get the UNO Element
		UNOTableElement unoElement = new UNOTableElement(null,table);

		// Create the DOM Element
		Node tableElement = doc
				.getODFDOMFactory().createNode(this.doc, unoElement);

		// The UNO element is created with no parent; the factory builds the DOM node from it with
		// this document as owner, and a new node is made on each call.
		return tableElement;
	}

}
