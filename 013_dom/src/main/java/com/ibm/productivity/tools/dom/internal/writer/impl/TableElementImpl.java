/*
 * Wraps a table:table node of the internal tree and forwards its name, width, background color,
 * row and cell lookups, and row insertion or deletion to the internal table element. Each query
 * and setter first checks isAttached(). While the table is detached, getters return null and
 * setters do nothing. attach creates the internal table in the owner's document, inserts it before
 * the reference node, and then replays any children that were set earlier. The generic DOM
 * child-editing methods are refused with NOT_SUPPORTED_ERR. getRowByIndex and getCellByIndex build
 * a new wrapper on every call.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.common.table.TableCellElement;
import com.ibm.productivity.tools.dom.common.table.TableElement;
import com.ibm.productivity.tools.dom.common.table.TableRowElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalDocument;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableCellElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableRowElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implementation of table
 */
public class TableElementImpl extends ODFElementImpl implements TableElement{
    private static final ILogger LOGGER = LoggerAdvisor.getLogger(TableElementImpl.class);

    /**
     * constructor
     *
     * @param ownerNode the owner node
     * @param node      the corresponding internal node
     */
    public TableElementImpl(ODFNodeImpl ownerNode, InternalElement node) {
        super(ownerNode, node);
    }

    @Override
    public String getNodeName() {
        return "table:table";
    }


    @Override
    public NamedNodeMap getAttributes()
    {
        // Only table:name is exposed as an attribute, and a new attribute set is built on each
        // call.
        GeneralAttrSet attrSet = new GeneralAttrSet(this);
        attrSet.addAttr("table:name");
        return attrSet;
    }

    @Override
    public boolean attach(ODFNodeImpl ownerNode, ODFNodeImpl refNode) {
        // attach require at least internalNode and ownerNode
        // insertBefore require at least ownerNode
        if (isAttached()) {
            // A table that already has an internal node is left unchanged, and false tells the
            // caller that nothing was created.
            return false;
        }

        // The internal table is created by the document that owns the owner's internal node, so it
        // can be inserted under that node.
        InternalDocument ownerDocU = (InternalDocument) ownerNode.getInternalNode().getOwnerDocument();
        InternalNode refChildU = null;
        // A null reference node is passed on as a null internal reference; otherwise the
        // reference's own internal node is used.
        if (refNode == null) {
            refChildU = null;
        } else {
            refChildU = refNode.getInternalNode();
        }

        UNOTableElement tableU = (UNOTableElement) ownerDocU.createElement("table:table");
        ownerNode.getInternalNode().insertBefore(tableU, refChildU);
        // The created element itself is kept as the internal node, not the value returned by
        // insertBefore.
        internalNode = tableU;
        this.ownerNode = ownerNode;
        isOwned(true);
        if (firstChild != null)
        {
            // Children set before attach are walked backward from firstChild.previousSibling,
            // stopping at null or at a DOMMarkElementImpl; each child is passed to insertBefore
            // with the previously returned node as its reference.
            ODFNodeImpl childNode = firstChild.previousSibling;
            ODFNodeImpl oldFirstChild = childNode;
            ODFNodeImpl newRefChild = null;
            while(childNode != null && ! (childNode instanceof DOMMarkElementImpl))
            {
                newRefChild = (ODFNodeImpl) insertBefore(childNode, newRefChild);
                // This may occur when the childNode could not be inserted,
                // and it is still the firstChild for this tableElement.
                // Just return true in this case
                if (oldFirstChild == childNode.previousSibling)
                {
                    // If a child's previousSibling is unchanged after the insert call, the walk
                    // stops here and attach still reports success.
                    return true;
                }
                childNode = childNode.previousSibling;
            }
        }
        return true;
    }

    @Override
    public boolean detach() {
        // Only the internal node reference is cleared; the owner node and child links are left as
        // they were.
        internalNode = null;
        return true;
    }

    /**
     * Not supported; always throws a DOMException
     */
    @Override
    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        // Children of a table cannot be changed through the generic DOM calls; the error is logged
        // before the exception is thrown.
        LOGGER.error(LogMessageFormatter.format("DOM_NOT_SUPPORTED", new Object[]{"insertBefore"}));
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
    }

    /**
     * Not supported; always throws a DOMException
     */
    @Override
    public Node removeChild(Node oldChild) throws DOMException {
        LOGGER.error(LogMessageFormatter.format("DOM_NOT_SUPPORTED", new Object[]{"removeChild"}));
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
    }

    /**
     * Not supported; always throws a DOMException
     */
    @Override
    public Node replaceChild(Node newChild, Node refChild) throws DOMException {
        LOGGER.error(LogMessageFormatter.format("DOM_NOT_SUPPORTED", new Object[]{"replaceChild"}));
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
    }

    public ODFCollection getCells() {
        // Returns null, not an empty collection, while detached, so callers must check for null.
        ODFTableCellsCollection cellsCol = null;
        if (isAttached()) {
            cellsCol = new ODFTableCellsCollection(this);
        }
        return cellsCol;
    }

    private TableElement getUNOElement() {
        InternalNode tableU = null;
        tableU = getInternalNode();
        return (TableElement) tableU;
    }

    /**
     * Returns a collection of rows
     */
    public ODFCollection getRows() {
        ODFTableRowsCollection tableRow = null;
        if (isAttached()) {
            tableRow = new ODFTableRowsCollection(this);
        }
        return tableRow;
    }

    /**
     * Insert an empty row into the table
     */
    public void insertEmptyRow(int nIndex, int nColumns) throws DOMException {
        // A detached table ignores this call; nIndex and nColumns go straight to the internal
        // table with no range check here.
        if (isAttached()) {
            getUNOElement().insertEmptyRow(nIndex, nColumns);
        }
    }

    /**
     * Delete a row from the table
     */
    public void deleteRow(int nIndex, int nColumns) throws DOMException {
        if (isAttached()) {
            getUNOElement().deleteRow(nIndex, nColumns);
        }
    }

    /**
     * Returns the width of the table
     */
    public String getWidth() {
        String width = null;
        if (isAttached()) {
            width = getUNOElement().getWidth();
        }
        return width;
    }

    /**
     * Set the width of the table
     * @param width the width of the table
     */
    public void setWidth(String width) {
        if (isAttached()) {
            getUNOElement().setWidth(width);
        }
    }

    /**
     * Returns the background color of the table.
     *
     * @return The background color
     */
    public String getBackgroundColor() {
        // The internal getter's result is held as an Object and cast to String; the result stays
        // null while detached.
        Object bkColorU = null;
        if (isAttached()) {
            bkColorU = getUNOElement().getBackgroundColor();
        }
        return (String) bkColorU;
    }

	public TableCellElement getCellByIndex(int nRow, int nColumn)
	{
		TableCellElementImpl tableCellImpl = null;
		if (isAttached())
		{
			// The row wrapper becomes the owner of the new cell wrapper. For example,
			// getCellByIndex(2, 3) wraps row 2 first and then asks the internal table for the cell
			// at (2, 3).
			TableRowElementImpl tableRowElement = (TableRowElementImpl)getRowByIndex(nRow);
			TableCellElement tableCellU = null;
			tableCellU = getUNOElement().getCellByIndex(nRow, nColumn);
			tableCellImpl = new TableCellElementImpl(tableRowElement, (UNOTableCellElement) tableCellU);
		}
		return tableCellImpl;
	}

	public String getName() {
		String tableName = null;
		if (isAttached())
		{
			tableName = getUNOElement().getName();
		}
		return tableName;
	}

    /**
     * Returns the row with the given index.
     * @param index row index
     * @return table row element
     */
    public TableRowElement getRowByIndex(int index) {
        TableRowElementImpl tableRowImpl = null;

        if(isAttached()) {
            TableRowElement tableRowElement = getUNOElement().getRowByIndex(index);

            // A new wrapper owned by this table is made on each call, so two calls with the same
            // index return distinct objects over one internal row.
            tableRowImpl = new TableRowElementImpl( this, (UNOTableRowElement) tableRowElement);
        }

        return tableRowImpl;
    }

    /**
     * Sets the background color of the table.
     *
     * @param color The color value.
     */
    public void setBackgroundColor(String color) {

        if (isAttached()) {
            getUNOElement().setBackgroundColor(color);
        }
    }

	public void setName(String name)
	{
		if (isAttached())
		{
			// Like the other setters, this has no effect while the table is detached.
			getUNOElement().setName(name);
		}
	}
}
