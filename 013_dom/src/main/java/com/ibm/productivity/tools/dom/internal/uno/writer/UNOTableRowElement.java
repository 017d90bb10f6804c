/*
 * Exposes a table row of a text document as a DOM element backed by a remote UNO node. The
 * navigation methods wrap the remote first and last child as cell elements, and the remote
 * siblings as row or header-rows elements, picked by the integer codes from TableRowType and
 * TableType. insertBefore and removeChild change the remote children first. They then read the row
 * properties IsNeedMoveCell, RowIndex, ColumnMoveStart and ColumnMoveEnd, and when asked they
 * shift cells through moveCell, which uses dispatched Cut and paste commands around a temporary
 * extra row. Row colour, height and index are plain UNO property reads and writes; errors are
 * logged and give null or -1.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.table.TableRowElement;
import com.ibm.productivity.tools.dom.internal.W3cdomPlugin;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.table.XCellRange;
import com.sun.star.table.XTableColumns;
import com.sun.star.table.XTableRows;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextTable;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;
import com.sun.star.util.URL;
import com.sun.star.util.XURLTransformer;
import com.sun.star.view.XSelectionSupplier;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Attribute access, replaceChild, cloneNode, dispose and the style accessors do nothing or return
 * null. Only cell elements are accepted as children by the insertion and removal methods.
 */
public class UNOTableRowElement extends InternalElement
		implements TableRowElement {

	private static final ILogger LOGGER = LoggerAdvisor.getLogger(
			UNOTableRowElement.class);

	public UNOTableRowElement(InternalNode parentNode, XInterface remoteNode) {
		super(parentNode, remoteNode);
	}
	
	/* (non-Javadoc)
	 * @see org.w3c.dom.Element#getAttribute(java.lang.String)
	 */
	public String getAttribute(String name) {
		// No attributes are exposed, so every name yields null, and setAttribute below ignores its
		// input.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Element#setAttribute(java.lang.String, java.lang.String)
	 */
	public void setAttribute(String name, String value) throws DOMException {}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#getNodeName()
	 */
	public String getNodeName() {
		// The name is fixed and does not depend on the remote node.
		return "table:table-row";
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#getFirstChild()
	 */
	public Node getFirstChild() {
		Object object = null;
		com.sun.star.xml.unodom.Node node = ((com.sun.star.xml.unodom.Node)remoteNode).getFirstChild();
		// Only child code 0 is wrapped, as a cell whose parent is this row. Any other code leaves
		// object null, so the method returns null.
		switch(TableRowType.getChildType(node)) {
		case 0:
			object = new UNOTableCellElement(this,	node);
			break;
		}
		return (Node)object;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#getLastChild()
	 */
	public Node getLastChild() {
		Object object = null;
		com.sun.star.xml.unodom.Node node = ((com.sun.star.xml.unodom.Node)remoteNode).getLastChild();
		// Same mapping as getFirstChild: code 0 gives a cell, and any other code gives null.
		switch(TableRowType.getChildType(node)) {
		case 0:
			object = new UNOTableCellElement(this,
					node);
			break;
		}
		return (Node)object;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#getPreviousSibling()
	 */
	public Node getPreviousSibling() {
		Object object = null;
		com.sun.star.xml.unodom.Node node = 
		((com.sun.star.xml.unodom.Node)remoteNode).getPreviousSibling();
		// A missing remote sibling means there is no DOM sibling either.
		if (node == null)
			return null;
		// Siblings are classified against the enclosing table's remote node. Code 0 gives another
		// row and code 1 a header-rows group, and both keep this row's parent. A header-rows
		// parent, or any other code, leaves object null, so the result is null.
		if (parentNode instanceof UNOTableElement) {
			switch(TableType.getChildType(
					(com.sun.star.xml.unodom.Node)parentNode.getRemoteNode(), node)) {
			case 0:
				object = new UNOTableRowElement(parentNode, node);
				break;
			case 1:
				object = new UNOTableHeaderRowsElement(parentNode, node);
				break;
			}
		}
		else if (parentNode instanceof UNOTableHeaderRowsElement) {
			
		}
		return (Node)object;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#getNextSibling()
	 */
	public Node getNextSibling() {
		Object object = null;
		com.sun.star.xml.unodom.Node node = 
		((com.sun.star.xml.unodom.Node)remoteNode).getNextSibling();
		// Same classification as getPreviousSibling, walking forward instead of backward.
		if (node == null)
			return null;
		if (parentNode instanceof UNOTableElement) {
			switch(TableType.getChildType(
					(com.sun.star.xml.unodom.Node)parentNode.getRemoteNode(), node)) {
			case 0:
				object = new UNOTableRowElement(parentNode, node);
				break;
			case 1:
				object = new UNOTableHeaderRowsElement(parentNode, node);
				break;
			}
		}
		else if (parentNode instanceof UNOTableHeaderRowsElement) {
			
		}
		return (Node)object;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node, org.w3c.dom.Node)
	 */
	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		Object object = null;
		// Accepted only when the new child is a cell that has no remote node yet and the reference
		// is absent (append) or another cell. In every other case nothing changes and null is
		// returned.
		if (newChild instanceof UNOTableCellElement &&
				((InternalNode)newChild).getRemoteNode() == null) {
			com.sun.star.xml.unodom.Node node = null;
			UNOTableCellElement child =
				(UNOTableCellElement)newChild;
			if(refChild == null ||
					refChild instanceof UNOTableCellElement) {
				node = ((com.sun.star.xml.unodom.Node)((InternalNode)newChild).getRemoteNode());
				com.sun.star.xml.unodom.Node refNode = null;
				if (refChild != null)
					refNode =
						((com.sun.star.xml.unodom.Node)((InternalNode)refChild).getRemoteNode());
				// The remote row does the insertion. Its return value becomes the remote node of
				// the new cell wrapper further down.
				refNode =
					((com.sun.star.xml.unodom.Node)remoteNode).insertBefore(node,
						refNode);
				// After insertion the row's own properties say whether existing cells must shift
				// to make room. Here the shift runs backward (next = false), from ColumnMoveEnd
				// down toward ColumnMoveStart.
				XPropertySet xPropertySet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, remoteNode);
				try {
					if ((Boolean)xPropertySet.getPropertyValue("IsNeedMoveCell")) {
						int rowIndex = (Integer)xPropertySet.getPropertyValue("RowIndex");
						int moveStartColumn = (Integer)xPropertySet.getPropertyValue("ColumnMoveStart");
						int moveEndColumn = (Integer)xPropertySet.getPropertyValue("ColumnMoveEnd");
						moveCell(rowIndex, moveStartColumn, moveEndColumn, false);	
					}
				}
				catch (com.sun.star.uno.Exception e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR",
							new Object[] { "insertBefore", e.toString() }));
					e.printStackTrace();
				}
				// The wrapper is bound only after the remote insert, so it refers to the node the
				// row returned, with this row as its parent.
				object = child;
				node = refNode;
				child.setRemoteNode(node);
				child.setParentNode(this);
			}
		}
		return (Node)object;
	}

	/**
	 * Shifts the cells of the row by one column using the frame's Cut and paste commands. A row is
	 * inserted at rowIndex before the moves and removed at the same index afterwards. Each
	 * selection covers rows rowIndex and rowIndex + 1 in a single column. A failure in one column
	 * is logged and the loop goes on with the next.
	 */
	private void moveCell(int rowIndex, int moveStartColumn, int moveEndColumn, boolean next)
	{
		// The table is the parent, or the grandparent when this row sits inside a header-rows
		// element.
		InternalNode parent = (InternalNode)this.getParentNode();
		if (!(parent instanceof UNOTableElement)) {
			parent = (InternalNode)parent.getParentNode();
		}
		XTextTable xTextTable = 
			(XTextTable)UnoRuntime.queryInterface(
				XTextTable.class, parent.getRemoteNode());
		XTableRows xTableRows = xTextTable.getRows();
		xTableRows.insertByIndex(rowIndex, 1);
		XTextDocument xTextDocument = 
			(XTextDocument)UnoRuntime.queryInterface(
				XTextDocument.class, ((InternalNode)this.getOwnerDocument()).getRemoteNode());

		// Cut and paste act on the current selection in the document's active controller frame, so
		// the selection must be set right before each command.
		XFrame xFrame = xTextDocument.getCurrentController().getFrame();
		XController xController =
			xTextDocument.getCurrentController();
		XSelectionSupplier xSelectionSupplier =
			(XSelectionSupplier)UnoRuntime.queryInterface(
				XSelectionSupplier.class, xController);
		XCellRange xCellRange = 
			(XCellRange)UnoRuntime.queryInterface(
				XCellRange.class, xTextTable);

		// The commands take no arguments, so an empty array is passed on every dispatch.
		PropertyValue[] args = new PropertyValue[0];

		if (next) {
			// Forward shift: each column j + 1 moves into j. For example, start 1 and end 3 move
			// column 2 into 1, then column 3 into 2.
			for (int j = moveStartColumn; j < moveEndColumn; j++) {
				try {
					xSelectionSupplier.select(xCellRange.getCellRangeByPosition(j + 1, rowIndex, j + 1, rowIndex + 1));
					execute(xFrame, ".uno:Cut", args);
					xSelectionSupplier.select(xCellRange.getCellRangeByPosition(j, rowIndex, j, rowIndex + 1));
					execute(xFrame, ".uno:paste", args);
				}
				catch (com.sun.star.uno.Exception e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR",
							new Object[] { "moveCell", e.toString() }));
					e.printStackTrace();
				}
			}
		}
		else {
			// Backward shift: each column j - 1 moves into j, walking down so that no content is
			// overwritten before it is moved. For example, start 1 and end 3 move column 2 into 3,
			// then column 1 into 2.
			for (int j = moveEndColumn; j > moveStartColumn; j--) {
				try {
					xSelectionSupplier.select(xCellRange.getCellRangeByPosition(j - 1, rowIndex, j - 1, rowIndex + 1));
					execute(xFrame, ".uno:Cut", args);
					xSelectionSupplier.select(xCellRange.getCellRangeByPosition(j, rowIndex, j, rowIndex + 1));
					execute(xFrame, ".uno:paste", args);
				}
				catch (com.sun.star.uno.Exception e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR",
							new Object[] { "moveCell", e.toString() }));
					e.printStackTrace();
				}
			}
		}
		// Removing the row inserted above brings the row count back. This step runs even when some
		// individual moves failed.
		xTableRows.removeByIndex(rowIndex, 1);
	}
		
	/**
	 * execute command of OOo
	 * @param xFrame
	 * @param cmd
	 * @param args
	 * @return
	 */
	private static XDispatch execute(XFrame xFrame, String cmd, PropertyValue[] args) {
		// Returns the dispatcher that was used. moveCell ignores the return value.
		XDispatch xDispatch = null;
		
		// Parses cmd into a UNO URL with a URLTransformer from the plug-in's service factory, asks
		// the frame for a dispatcher and dispatches when one exists. A UNO runtime error returns
		// null, and other UNO exceptions are logged and return the dispatcher found so far.
		try {
			// create a dispatch provider
			XDispatchProvider xDispatchProvider = 
				(XDispatchProvider) UnoRuntime.queryInterface(
						XDispatchProvider.class, xFrame);
			
			// parse a command request the command
			com.sun.star.util.URL[] aCmdURL = new com.sun.star.util.URL[1];
			aCmdURL[0] = new com.sun.star.util.URL();
			aCmdURL[0].Complete = cmd;
			XURLTransformer xParser =
				(XURLTransformer) UnoRuntime.queryInterface(
						XURLTransformer.class,
						W3cdomPlugin.getDefault().getConnectionService().getServiceFactory()
						.createInstance("com.sun.star.util.URLTransformer"));
			// parseStrict fills in the fields of the URL in place, which is why it is passed
			// inside an array.
			xParser.parseStrict(aCmdURL);

			// get dispatch for document and executethe previously queried command
			xDispatch = xDispatchProvider.queryDispatch(aCmdURL[0], "", 0);

			// A command the frame does not support yields no dispatcher and is skipped without an
			// error.
			if (xDispatch != null) {
				xDispatch.dispatch(aCmdURL[0], args);
			}

		}
		catch (com.sun.star.uno.RuntimeException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "execute", e.toString() }));
			e.printStackTrace();
			xDispatch = null;
		}
		catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format(
					"EXCEPTION_ERR",
					new Object[] { "execute", e.toString() }));
			e.printStackTrace();
		}
		return xDispatch;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#replaceChild(org.w3c.dom.Node, org.w3c.dom.Node)
	 */
	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		Object object = null;
		// Replacement is not supported, so the result is null and the children are not touched.
		return (Node)object;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
	 */
	public Node removeChild(Node oldChild) throws DOMException {
		// Only cell elements can be removed. Anything else is logged and raises a DOMException
		// with VALIDATION_ERR.
		if (oldChild instanceof UNOTableCellElement) {
			com.sun.star.xml.unodom.Node node = ((com.sun.star.xml.unodom.Node)((InternalNode)oldChild).getRemoteNode());
			// The remote row detaches the cell, and the wrapper is then cleared of its remote node
			// and parent. That satisfies the null remote node check in insertBefore, so the cell
			// can be inserted again.
			node =
				((com.sun.star.xml.unodom.Node)remoteNode).removeChild(node);
			((InternalNode)oldChild).setRemoteNode(null);
			((InternalNode)oldChild).setParentNode(null);
			// The row's properties then say whether the remaining cells must close the gap. Here
			// the shift runs forward (next = true).
			XPropertySet xPropertySet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, remoteNode);
			try {
				if ((Boolean)xPropertySet.getPropertyValue("IsNeedMoveCell")) {
					int rowIndex = (Integer)xPropertySet.getPropertyValue("RowIndex");
					int moveStartColumn = (Integer)xPropertySet.getPropertyValue("ColumnMoveStart");
					int moveEndColumn = (Integer)xPropertySet.getPropertyValue("ColumnMoveEnd");
					moveCell(rowIndex, moveStartColumn, moveEndColumn, true);
				}
			}
			catch (com.sun.star.uno.Exception e) {
				LOGGER.error(LogMessageFormatter.format(
						"EXCEPTION_ERR",
						new Object[] { "removeChild", e.toString() }));
				e.printStackTrace();
			}
			try {
				// As in moveCell, the table is the parent or, inside a header-rows element, the
				// grandparent.
				if ((Boolean)xPropertySet.getPropertyValue("IsNeedDeleteLastColumn")) {
					InternalNode tableNode = (InternalNode)this.getParentNode();
					if (!(tableNode instanceof UNOTableElement)) {
						tableNode = (InternalNode)tableNode.getParentNode();
					}
					XTextTable texttable = 
						(XTextTable)UnoRuntime.queryInterface(
								XTextTable.class,
								tableNode.getRemoteNode());
					XTableColumns columns = texttable.getColumns();
					XIndexAccess indexAccess =
						(XIndexAccess)UnoRuntime.queryInterface(
								XIndexAccess.class, columns);
					// Drops the table's last column. For example, a count of 4 removes index 3.
					columns.removeByIndex(indexAccess.getCount() - 1, 1);
				}

			} catch (UnknownPropertyException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR",
						new Object[] { "removeChild", e.toString() }));
				e.printStackTrace();
			} catch (WrappedTargetException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR",
						new Object[] { "removeChild", e.toString() }));
				e.printStackTrace();
			}
			// Returns the same detached wrapper, even if the shifting or column removal that
			// followed failed and was logged.
			return oldChild;
		}
		LOGGER.error(LogMessageFormatter.format("WRONG_REF_NODE",
				new Object[]{"removeChild"}));
		throw new DOMException(DOMException.VALIDATION_ERR,
				ODFDOMMessageFormatter.formatMessage("VALIDATION_ERR", null));
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#appendChild(org.w3c.dom.Node)
	 */
	public Node appendChild(Node newChild) throws DOMException {
		Object object = null;
		// A null reference makes insertBefore append the cell at the end of the row.
		return insertBefore(newChild, (Node)object);
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#hasChildNodes()
	 */
	public boolean hasChildNodes() {
		// True only when the first remote child maps to a cell. A first child with any other code
		// reports false.
		if(getFirstChild() != null)
			return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#cloneNode(boolean)
	 */
	public Node cloneNode(boolean deep) {
		// Cloning is not supported and yields null.
		Object object = null;
		return (Node)object;
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.uno.InternalNode#dispose()
	 */
	public void dispose() {

	}


	/**
	 * Reads the row's BackColor integer and returns it as a decimal string, so 255 becomes "255".
	 * A failed property read is logged and gives null.
	 */
	public String getBackgroundColor() {
		XInterface remoteNode = this.getRemoteNode();
		XPropertySet xPropSet =
			(XPropertySet) UnoRuntime.queryInterface(
					XPropertySet.class, remoteNode);

		try {
			return ((Integer)xPropSet.getPropertyValue("BackColor")).toString();
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "getBackgroundColor", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "getBackgroundColor", e.toString() }));
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads the RowIndex property of the remote row. A failure is logged and gives -1, which
	 * cannot be a real index.
	 */
	public int getRowIndex() {
		XInterface remoteNode = this.getRemoteNode();
		XPropertySet xPropSet =
			(XPropertySet) UnoRuntime.queryInterface(
					XPropertySet.class, remoteNode);

		try {
			return (Integer)xPropSet.getPropertyValue("RowIndex");
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "getRowIndex", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "getRowIndex", e.toString() }));
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Parses value as a decimal integer before writing BackColor. A null or non-numeric string
	 * raises NumberFormatException, which is logged, and the colour is left unchanged.
	 */
	public void setBackgroundColor(String value) {
		XInterface remoteNode = this.getRemoteNode();
		XPropertySet xPropSet =
			(XPropertySet) UnoRuntime.queryInterface(
					XPropertySet.class, remoteNode);
		try {
			xPropSet.setPropertyValue("BackColor", new Integer(value));
		} catch (NumberFormatException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "setBackgroundColor", e.toString() }));
			e.printStackTrace();
		} catch (PropertyVetoException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "setBackgroundColor", e.toString() }));
			e.printStackTrace();
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "setBackgroundColor", e.toString() }));
			e.printStackTrace();
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "setBackgroundColor", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "setBackgroundColor", e.toString() }));
			e.printStackTrace();
		}
	}

	/**
	 * Reads Height as an Integer and widens it to float, so 500 becomes 500.0. A failure is logged
	 * and gives -1.
	 */
	public float getHeight() {
		XInterface remoteNode = this.getRemoteNode();
		XPropertySet xPropSet =
			(XPropertySet) UnoRuntime.queryInterface(
					XPropertySet.class, remoteNode);

		try {
			return (Integer)xPropSet.getPropertyValue("Height");
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "getHeight", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "getHeight", e.toString() }));
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * The fraction is dropped by the int cast, so 12.9 is written as 12.
	 */
	public void setHeight(float value) {
		XInterface remoteNode = this.getRemoteNode();
		XPropertySet xPropSet =
			(XPropertySet) UnoRuntime.queryInterface(
					XPropertySet.class, remoteNode);
		try {
			xPropSet.setPropertyValue("Height", new Integer((int)value));
		} catch (NumberFormatException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "setHeight", e.toString() }));
			e.printStackTrace();
		} catch (PropertyVetoException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "setHeight", e.toString() }));
			e.printStackTrace();
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "setHeight", e.toString() }));
			e.printStackTrace();
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "setHeight", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "setHeight", e.toString() }));
			e.printStackTrace();
		}
	}

	/**
	 * Style information is not exposed for rows. The getters return null and setStyleName ignores
	 * its input.
	 */
	public StyleElement getAutomaticStyle() {
		return null;
	}

	public String getStyleName() {
		return null;
	}

	public void setStyleName(String styleName) {

	}

}
