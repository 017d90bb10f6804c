/*
 * Presents a Writer text table reached over UNO as a DOM element named "table:table", so DOM-style
 * callers can walk, edit and style it. Rows are mapped to children: TableType.getChildType picks a
 * header-rows wrapper (code 1) or a plain row (code 0), and the "IsVisibleToDOM" flag on the first
 * row decides whether the table shows any children at all. Siblings are other body blocks, rebuilt
 * from ParagraphType codes on each call. Row edits, names, width and background go straight to the
 * remote table through XTextTable, XTableRows, XNamed and XPropertySet. Most UNO failures are
 * logged and turned into a null return.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.table.TableCellElement;
import com.ibm.productivity.tools.dom.common.table.TableElement;
import com.ibm.productivity.tools.dom.common.table.TableRowElement;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.table.XCell;
import com.sun.star.table.XCellRange;
import com.sun.star.table.XTableRows;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextTable;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class UNOTableElement extends InternalElement implements TableElement {
	private static final ILogger LOGGER = LoggerAdvisor
			.getLogger(UNOTableElement.class);

	public UNOTableElement(InternalNode root,
			com.sun.star.uno.XInterface remoteNode) {
		super(root, remoteNode);
	}

	/**
	 * Only "table:name" is mapped, compared without regard to case, and it is read live from the
	 * remote table; any other name yields null.
	 */
	public String getAttribute(java.lang.String name) {
		if (name.equalsIgnoreCase("table:name")) {
			return getName();
		}
		return null;
	}

	/**
	 * Only "table:name" (any case) has an effect; it goes through setName, so a duplicate or
	 * invalid name surfaces as IllegalArgumentException, and other names are ignored.
	 */
	public void setAttribute(java.lang.String name, java.lang.String value)
			throws org.w3c.dom.DOMException {
		if (name.equalsIgnoreCase("table:name"))
			setName(value);
	}

	public java.lang.String getNodeName() {
		return "table:table";
	}

	/**
	 * Children come from the first row, and only when its "IsVisibleToDOM" flag is true; a hidden
	 * first row makes the table look empty, which hasChildNodes relies on. Type code 1 from
	 * TableType gives a header-rows wrapper, 0 a plain row, and any other code gives null.
	 */
	public org.w3c.dom.Node getFirstChild() {
		InternalElement child = null;
		Object row;

		XTextTable oTT = (XTextTable) UnoRuntime.queryInterface(
				XTextTable.class, remoteNode);
		try {
			row = oTT.getRows().getByIndex(0);
			XPropertySet xRowPropertySet = (XPropertySet) UnoRuntime
					.queryInterface(XPropertySet.class, row);
			Boolean isVisible = (Boolean) xRowPropertySet
					.getPropertyValue("IsVisibleToDOM");
			if (isVisible.booleanValue()) {
				com.sun.star.xml.unodom.Node firstRowElement = (com.sun.star.xml.unodom.Node) UnoRuntime.queryInterface(
						com.sun.star.xml.unodom.Node.class, row);
				// The remote table node is passed as well, because whether a row belongs to the
				// header is decided relative to its table.
				switch (TableType.getChildType(remoteNode, firstRowElement)) {
				case 1:
					child = new UNOTableHeaderRowsElement(this, firstRowElement);
					break;
				case 0:
					child = new UNOTableRowElement(this, firstRowElement);
					break;
				default:
					break;
				}
			}
		} catch (com.sun.star.lang.IndexOutOfBoundsException ioobe) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getFirstChild", ioobe.toString() }));
			ioobe.printStackTrace();
		} catch (WrappedTargetException wte) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getFirstChild", wte.toString() }));
			wte.printStackTrace();
		} catch (UnknownPropertyException upe) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getFirstChild", upe.toString() }));
			upe.printStackTrace();
		}
		return child;
	}

	/**
	 * Visibility is judged from the first row (index 0) even though the row returned is the last
	 * one, so a hidden first row hides the last child too. With 5 rows the node used is at index
	 * 4.
	 */
	public org.w3c.dom.Node getLastChild() {
		InternalElement child = null;
		Object row;

		XTextTable oTT = (XTextTable) UnoRuntime.queryInterface(
				XTextTable.class, remoteNode);
		try {
			row = oTT.getRows().getByIndex(0);
			XPropertySet xRowPropertySet = (XPropertySet) UnoRuntime
					.queryInterface(XPropertySet.class, row);
			Boolean isVisible = (Boolean) xRowPropertySet
					.getPropertyValue("IsVisibleToDOM");
			if (isVisible.booleanValue()) {
				int rowCount = oTT.getRows().getCount();
				row = oTT.getRows().getByIndex(rowCount - 1);
				com.sun.star.xml.unodom.Node lastRowElement = (com.sun.star.xml.unodom.Node) UnoRuntime.queryInterface(
						com.sun.star.xml.unodom.Node.class, row);
				switch (TableType.getChildType(remoteNode, lastRowElement)) {
				case 1:
					child = new UNOTableHeaderRowsElement(this, lastRowElement);
					break;
				case 0:
					child = new UNOTableRowElement(this, lastRowElement);
					break;
				default:
					break;
				}
				// Every failure path, and a hidden first row, falls through to the null at the end
				// of the method.
				return child;
			}
		} catch (com.sun.star.lang.IndexOutOfBoundsException ioobe) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getLastChild", ioobe.toString() }));
			ioobe.printStackTrace();
		} catch (WrappedTargetException wte) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getLastChild", wte.toString() }));
			wte.printStackTrace();
		} catch (UnknownPropertyException upe) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getLastChild", upe.toString() }));
			upe.printStackTrace();
		}
		return null;
	}

	/**
	 * Walks the remote node's previous sibling and wraps it by ParagraphType code: 0 heading, 1
	 * list block, 2 paragraph, 3 table, 4 text section; any other code gives null.
	 */
	public org.w3c.dom.Node getPreviousSibling() {
		InternalElement sibling = null;
		com.sun.star.xml.unodom.Node previousNode = remoteNode.getPreviousSibling();
		// When the table is first in the body text, the user field declarations built from the
		// document's text field masters are reported as the node before it. If the supplier or the
		// masters are missing, or the parent is not UNOOfficeTextElement, the result is null.
		if (previousNode == null) {
			if (parentNode instanceof UNOOfficeTextElement) {
				WriterDocument ownerdoc = (WriterDocument) getOwnerDocument();
				XTextFieldsSupplier textFieldsSupplier = (XTextFieldsSupplier) UnoRuntime
						.queryInterface(XTextFieldsSupplier.class, ownerdoc
								.getRemoteNode());
				if (textFieldsSupplier != null) {
					com.sun.star.container.XNameAccess userFieldMasters = textFieldsSupplier
							.getTextFieldMasters();
					if (userFieldMasters != null) {
						UNOUserFieldDeclarationsElement userFieldDeclarations = new UNOUserFieldDeclarationsElement(
								this, userFieldMasters);
						return userFieldDeclarations;
					}
				}
			}
			return null;
		}
		int type = ParagraphType.getParagraphType(previousNode);
		// paragraph type 1 is a list block
		if (ParagraphType.getParagraphType(remoteNode) != 1) {
			switch (type) {
			case 0:
				sibling = new UNOHeadingElement(parentNode, previousNode);
				break;
			case 1:
				sibling = new UNOListBlockElement(parentNode, previousNode);
				break;
			case 2:
				sibling = new UNOParagraphElement(parentNode, previousNode);
				break;
			case 3:
				sibling = new UNOTableElement(parentNode, previousNode);
				break;
			case 4:
				sibling = new UNOTextSectionElement(parentNode, previousNode);
				break;
			}
			return sibling;
		} else {
			// When this node itself reports code 1, only a list block nested exactly one level
			// deeper counts as a sibling. Example: level1 = 2 and a previous list at level 3
			// returns it; a previous list at level 2 or 4 gives null.
			int level1 = ParagraphType.getNumberingLevel(remoteNode);
			if (previousNode != null) {
				int previousType = ParagraphType.getParagraphType(previousNode);
				if (previousType == 1) {
					int level2 = ParagraphType.getNumberingLevel(previousNode);
					if (level1 + 1 == level2) {
						return new UNOListBlockElement(parentNode, previousNode);
					}
					return null;
				}
				return null;
			}
			return sibling;
		}
	}

	/**
	 * Mirror of getPreviousSibling for the following node, with the same type codes and list-level
	 * rule, but with no special case at the end of the body: no next node simply gives null.
	 */
	public org.w3c.dom.Node getNextSibling() {
		InternalElement sibling = null;
		com.sun.star.xml.unodom.Node nextNode = remoteNode.getNextSibling();
		if (nextNode == null)
			return null;
		int type = ParagraphType.getParagraphType(nextNode);
		// paragraph type 1 is a list block
		if (ParagraphType.getParagraphType(remoteNode) != 1) {
			switch (type) {
			case 0:
				sibling = new UNOHeadingElement(parentNode, nextNode);
				break;
			case 1:
				sibling = new UNOListBlockElement(parentNode, nextNode);
				break;
			case 2:
				sibling = new UNOParagraphElement(parentNode, nextNode);
				break;
			case 3:
				sibling = new UNOTableElement(parentNode, nextNode);
				break;
			case 4:
				sibling = new UNOTextSectionElement(parentNode, nextNode);
				break;
			}
			return sibling;
		} else {
			int level1 = ParagraphType.getNumberingLevel(remoteNode);
			if (nextNode != null) {
				int nextType = ParagraphType.getParagraphType(nextNode);
				if (nextType == 1) {
					int level2 = ParagraphType.getNumberingLevel(nextNode);
					if (level1 + 1 == level2) {
						return new UNOListBlockElement(parentNode, nextNode);
					}
					return null;
				}
				return null;
			}
			return sibling;
		}
	}

	/**
	 * Only UNOTableRowElement is accepted as the new child; anything else returns null without
	 * touching the table. With a null reference the row is appended through XTableRows. Otherwise
	 * the remote DOM insertBefore is used, and the reference must be a row or a header-rows
	 * wrapper.
	 */
	public org.w3c.dom.Node insertBefore(org.w3c.dom.Node newChild,
			org.w3c.dom.Node refChild) throws org.w3c.dom.DOMException {
		com.sun.star.xml.unodom.Node rowNode;

		InternalNode newInternalChildNode;
		UNOTableRowElement newChildElement = null;
		InternalNode refInternalChildNode;
		XTextTable oTT = (XTextTable) UnoRuntime.queryInterface(
				XTextTable.class, remoteNode);
		XTableRows loTableRows = oTT.getRows();
		if (newChild instanceof UNOTableRowElement) {
			newChildElement = (UNOTableRowElement) newChild;
			if (refChild == null) {
				{
					try {
						Object row = loTableRows.getByIndex(0);
						XPropertySet xRowPropertySet = (XPropertySet) UnoRuntime
								.queryInterface(XPropertySet.class, row);
						Boolean isVisible = (Boolean) xRowPropertySet
								.getPropertyValue("IsVisibleToDOM");
						// Visible first row: a new row is added at the end and its column-0 cell
						// is flagged not visible. Example: 3 rows, position = 3, insertByIndex(3,
						// 1) creates index 3 and cell (0, 3) is flagged. Hidden first row: no row
						// is added; the flag is set to true instead, so a one-row table exposes
						// its only row.
						if (isVisible.booleanValue()) {
							int position = loTableRows.getCount();
							loTableRows.insertByIndex(position, 1);
							XCellRange oCR = (XCellRange) UnoRuntime
									.queryInterface(XCellRange.class, oTT);
							XCell oCell = null;
							oCell = oCR.getCellByPosition(0, position);
							XPropertySet XProp = (XPropertySet) com.sun.star.xml.unodom.StandardNode
									.queryInterface(XPropertySet.class, oCell);
							XProp.setPropertyValue("IsVisibleToDOM", new Boolean(
									false));
						} else
							xRowPropertySet.setPropertyValue("IsVisibleToDOM",
									new Boolean(true));
					} catch (com.sun.star.lang.IndexOutOfBoundsException ioobe1) {
						LOGGER.error(LogMessageFormatter.format(
								"UNO_EXCEPTION_ERR", new Object[] { "insertBefore", ioobe1
										.toString() }));
						ioobe1.printStackTrace();
					} catch (UnknownPropertyException upe) {
						LOGGER.error(LogMessageFormatter.format(
								"UNO_EXCEPTION_ERR", new Object[] { "insertBefore", upe
										.toString() }));
						upe.printStackTrace();
					} catch (PropertyVetoException pve) {
						LOGGER.error(LogMessageFormatter.format(
								"UNO_EXCEPTION_ERR", new Object[] { "insertBefore", pve
										.toString() }));
						pve.printStackTrace();
					} catch (com.sun.star.lang.IllegalArgumentException iae) {
						LOGGER.error(LogMessageFormatter.format(
								"UNO_EXCEPTION_ERR", new Object[] { "insertBefore", iae
										.toString() }));
						iae.printStackTrace();
					} catch (WrappedTargetException wte) {
						LOGGER.error(LogMessageFormatter.format(
								"UNO_EXCEPTION_ERR", new Object[] { "insertBefore", wte
										.toString() }));
						wte.printStackTrace();
					}
					// Runs even when the step above failed. The new element is bound to whatever
					// row is last, which is the appended row in the first case (count 4, index 3
					// in the example) or the existing last row in the second.
					try {
						int countRow = loTableRows.getCount();
						Object rowNewElement = null;
						rowNewElement = loTableRows
								.getByIndex(countRow - 1);

						// The caller's element object is rebound to the remote row and reparented,
						// not copied, so the same Java object now stands for that row.
						newChildElement.setRemoteNode((XInterface) UnoRuntime
								.queryInterface(XInterface.class,
										rowNewElement));

						newChildElement.setParentNode((InternalNode) this);
						return newChildElement;
					} catch (com.sun.star.lang.IndexOutOfBoundsException ioobe) {
						LOGGER.error(LogMessageFormatter.format(
								"UNO_EXCEPTION_ERR", new Object[] { "insertBefore", ioobe
										.toString() }));
						ioobe.printStackTrace();
					} catch (WrappedTargetException wte) {
						LOGGER.error(LogMessageFormatter.format(
								"UNO_EXCEPTION_ERR", new Object[] { "insertBefore", wte
										.toString() }));
						wte.printStackTrace();
					}
				}
			} else {
				if ((refChild instanceof UNOTableRowElement)
						|| (refChild instanceof UNOTableHeaderRowsElement)) {

					newInternalChildNode = (InternalNode) newChild;
					com.sun.star.xml.unodom.Node newChildNode = (com.sun.star.xml.unodom.Node) newInternalChildNode
							.getRemoteNode();

					refInternalChildNode = (InternalNode) refChild;
					com.sun.star.xml.unodom.Node refChildNode = (com.sun.star.xml.unodom.Node) refInternalChildNode
							.getRemoteNode();

					// The remote DOM does the placement. The returned node replaces the new
					// child's remote node, so later calls on the element act on the row as placed
					// in the table.
					rowNode = remoteNode.insertBefore(
							newChildNode, refChildNode);
					newChildElement.setRemoteNode(rowNode);
					newChildElement.setParentNode(this);
					return newChildElement;
				}
			}
		}
		return null;
	}

	/**
	 * Only row-for-row replacement is handled: the new row goes in before the old one, then the
	 * old one is removed and detached. The return value is null in every case, not the replaced
	 * node.
	 */
	public org.w3c.dom.Node replaceChild(org.w3c.dom.Node newChild,
			org.w3c.dom.Node oldChild) throws org.w3c.dom.DOMException {
		if ((newChild instanceof UNOTableRowElement)
				&& (oldChild instanceof UNOTableRowElement)) {
			insertBefore(newChild, oldChild);
			removeChild(oldChild);
		}
		return null;
	}

	/**
	 * Non-row children are ignored but still returned. A removed row has its remote node and
	 * parent cleared, so later calls on that element object have no remote row behind them.
	 */
	public org.w3c.dom.Node removeChild(org.w3c.dom.Node oldChild)
			throws org.w3c.dom.DOMException {
		if (oldChild instanceof UNOTableRowElement) {
			InternalNode oldInternalChildNode = (InternalNode) oldChild;
			com.sun.star.xml.unodom.Node oldChildNode = (com.sun.star.xml.unodom.Node) oldInternalChildNode
					.getRemoteNode();
			remoteNode.removeChild(oldChildNode);
			((InternalNode) oldChild).setRemoteNode(null);
			((InternalNode) oldChild).setParentNode(null);
		}
		return oldChild;
	}

	/**
	 * Same as insertBefore with a null reference, so only rows are appended; the result is
	 * discarded and null is returned.
	 */
	public org.w3c.dom.Node appendChild(org.w3c.dom.Node newChild)
			throws org.w3c.dom.DOMException {
		insertBefore(newChild, null);
		return null;
	}

	/**
	 * Depends entirely on getFirstChild, so a table whose first row is hidden, or whose first row
	 * has an unrecognised child type, reports no children.
	 */
	public boolean hasChildNodes() {
		Node child = (Node) getFirstChild();
		if (child != null) {
			return true;
		} else {
			return false;
		}
	}

	public org.w3c.dom.Node cloneNode(boolean deep) {
		return null;
	}

	/**
	 * Disposes the remote UNO component of the table itself, not only this wrapper.
	 */
	public void dispose() {
		XComponent Xc = (XComponent) UnoRuntime.queryInterface(
				XComponent.class, remoteNode);

		Xc.dispose();
	}

	public String getName() {
		com.sun.star.uno.XInterface remoteNode = getRemoteNode();

		com.sun.star.container.XNamed namedObj = (com.sun.star.container.XNamed) UnoRuntime
				.queryInterface(com.sun.star.container.XNamed.class,
						remoteNode);
		return namedObj.getName();
	}

	/**
	 * A UNO RuntimeException from XNamed is logged and rethrown as IllegalArgumentException. This
	 * is the one setter in this class that raises an error to the caller rather than only logging
	 * it.
	 */
	public void setName(String tbName) {
		com.sun.star.uno.XInterface remoteNode = getRemoteNode();

		com.sun.star.container.XNamed namedObj = (com.sun.star.container.XNamed) UnoRuntime
				.queryInterface(com.sun.star.container.XNamed.class,
						remoteNode);
		try {
			namedObj.setName(tbName);
		} catch (com.sun.star.uno.RuntimeException exception) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "setName", exception.toString() }));
			throw new IllegalArgumentException(
					"The name is duplicated with another table in the document, or the name is invalid.");
		}
	}

	/**
	 * Returns the "BackColor" integer as a decimal string, or null when the property cannot be
	 * read.
	 */
	public String getBackgroundColor() {
		Integer bgColor = null;
		com.sun.star.uno.XInterface remoteNode = getRemoteNode();

		XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		try {
			bgColor = new Integer((Integer) xPropertySet
					.getPropertyValue("BackColor"));
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getBackgroundColor", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getBackgroundColor", e.toString() }));
			e.printStackTrace();
		}
		if (bgColor != null)
			return bgColor.toString();
		else
			return null;
	}

	public StyleElement getAutomaticStyle() {
		return null;
	}

	public String getStyleName() {
		return null;
	}

	/**
	 * Expects a decimal integer string, the same form getBackgroundColor returns; "255" is stored
	 * as 255. A string that is not a number, such as "#FF", throws NumberFormatException, which is
	 * caught and logged, leaving the colour unchanged.
	 */
	public void setBackgroundColor(String bgColor) {
		com.sun.star.uno.XInterface remoteNode = getRemoteNode();

		XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		try {
			xPropertySet.setPropertyValue("BackColor", new Integer(bgColor));
		} catch (NumberFormatException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "setBackgroundColor", e.toString() }));
			e.printStackTrace();
		} catch (PropertyVetoException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "setBackgroundColor", e.toString() }));
			e.printStackTrace();
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "setBackgroundColor", e.toString() }));
			e.printStackTrace();
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "setBackgroundColor", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "setBackgroundColor", e.toString() }));
			e.printStackTrace();
		}
	}

	public void setStyleName(String styleName) {

	}

	/**
	 * The row is fetched by index to build a parent row element, then the cell is looked up. Note
	 * that XCellRange takes (column, row), so getCellByIndex(2, 1) reads getCellByPosition(1, 2).
	 * An out-of-range index gives null after logging.
	 */
	public TableCellElement getCellByIndex(int rowIndex, int columnIndex) {

		com.sun.star.uno.XInterface remoteNode = getRemoteNode();

		XCellRange oCR = (XCellRange) UnoRuntime.queryInterface(
				XCellRange.class, remoteNode);

		XTextTable oTT = (XTextTable) UnoRuntime.queryInterface(
				XTextTable.class, remoteNode);
		Object rowObj = null, oCell = null;
		try {
			rowObj = oTT.getRows().getByIndex(rowIndex);

			com.sun.star.xml.unodom.Node rowNode = (com.sun.star.xml.unodom.Node) UnoRuntime.queryInterface(com.sun.star.xml.unodom.Node.class,
					rowObj);

			oCell = oCR.getCellByPosition(columnIndex, rowIndex);
			com.sun.star.xml.unodom.Node cellNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class,
					oCell);
			UNOTableRowElement rowElement = new UNOTableRowElement(this,
					rowNode);
			UNOTableCellElement cellElement = new UNOTableCellElement(
					rowElement, cellNode);

			return cellElement;
		} catch (com.sun.star.lang.IndexOutOfBoundsException ioobe) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getCellByIndex", ioobe.toString() }));
			ioobe.printStackTrace();
		} catch (WrappedTargetException wte) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getCellByIndex", wte.toString() }));
			wte.printStackTrace();
		}
		return null;
	}

	/**
	 * Wraps the row at the given zero-based index as a plain row, without the header check that
	 * getFirstChild performs; an out-of-range index gives null.
	 */
	public TableRowElement getRowByIndex(int rowIndex) {
		com.sun.star.uno.XInterface remoteNode = getRemoteNode();

		XTextTable oTT = (XTextTable) UnoRuntime.queryInterface(
				XTextTable.class, remoteNode);
		Object rowObj = null;
		try {
			rowObj = oTT.getRows().getByIndex(rowIndex);
			com.sun.star.xml.unodom.Node rowNode = (com.sun.star.xml.unodom.Node) UnoRuntime.queryInterface(com.sun.star.xml.unodom.Node.class,
					rowObj);
			TableRowElement rowElement = new UNOTableRowElement(this,
					rowNode);
			return rowElement;
		} catch (com.sun.star.lang.IndexOutOfBoundsException ioobe) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getRowByIndex", ioobe.toString() }));
			ioobe.printStackTrace();
		} catch (WrappedTargetException wte) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getRowByIndex", wte.toString() }));
			wte.printStackTrace();
		}
		return null;
	}

	/**
	 * Removes noOfRows rows starting at rowIndex directly through XTableRows. Nothing is caught
	 * here, and element objects already handed out for those rows are not detached.
	 */
	public void deleteRow(int rowIndex, int noOfRows) throws DOMException {

		com.sun.star.uno.XInterface remoteNode = getRemoteNode();

		XTextTable oTT = (XTextTable) UnoRuntime.queryInterface(
				XTextTable.class, remoteNode);
		XTableRows loTableRows = oTT.getRows();
		loTableRows.removeByIndex(rowIndex, noOfRows);
	}

	/**
	 * A new collection over the remote table is built on each call.
	 */
	public ODFCollection getCells() {
		ODFCollection tableCellCollection = null;

		com.sun.star.uno.XInterface remoteNode = getRemoteNode();

		tableCellCollection = new UNOTableCellsCollection(remoteNode);
		return tableCellCollection;
	}

	public ODFCollection getRows() {
		ODFCollection tableRowCollection = null;

		com.sun.star.uno.XInterface remoteNode = getRemoteNode();

		tableRowCollection = new UNOTableRowsCollection(remoteNode);
		return tableRowCollection;
	}

	/**
	 * Returns the table's "Width" property as a decimal string, or null when it cannot be read.
	 */
	public String getWidth() {
		Integer width = null;
		com.sun.star.uno.XInterface remoteNode = getRemoteNode();
		XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		try {
			width = (Integer) xPropertySet.getPropertyValue("Width");
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getWidth", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "getWidth", e.toString() }));
			e.printStackTrace();
		}
		if (width != null) {
			return width.toString();
		}
		return null;
	}

	/**
	 * Inserts rowCount empty rows at rowIndex through XTableRows, without touching the
	 * "IsVisibleToDOM" flags that appendChild manages.
	 */
	public void insertEmptyRow(int rowIndex, int rowCount) throws DOMException {

		com.sun.star.uno.XInterface remoteNode = getRemoteNode();

		XTextTable oTT = (XTextTable) UnoRuntime.queryInterface(
				XTextTable.class, remoteNode);
		XTableRows loTableRows = oTT.getRows();
		loTableRows.insertByIndex(rowIndex, rowCount);
	}

	/**
	 * Parses a decimal string into the "Width" property. A string that is not a number, or a value
	 * the table rejects, is logged and the width stays as it was.
	 */
	public void setWidth(String width) {
		com.sun.star.uno.XInterface remoteNode = getRemoteNode();

		XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		try {
			xPropertySet.setPropertyValue("Width", new Integer(width));
		} catch (NumberFormatException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "setWidth", e.toString() }));
			e.printStackTrace();
		} catch (PropertyVetoException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "setWidth", e.toString() }));
			e.printStackTrace();
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "setWidth", e.toString() }));
			e.printStackTrace();
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "setWidth", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[] { "setWidth", e.toString() }));
			e.printStackTrace();
		}
	}
}
