package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.table.TableRowElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalDocument;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableRowElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implementation of table-row
 */
public class TableRowElementImpl extends ODFElementImpl implements TableRowElement {
    private static final ILogger LOGGER = LoggerAdvisor.getLogger(TableRowElementImpl.class);


    /**
     * constructor
     *
     * @param ownerNode the owner node
     * @param node      the corresponding internal node
     */
    public TableRowElementImpl(ODFNodeImpl ownerNode, InternalElement node) {
        super(ownerNode, node);
    }

    @Override
    public String getNodeName() {
        return "table:table-row";
    }

    @Override
    public NamedNodeMap getAttributes() {
        return null;
    }

    /**
     * Creates the row in the internal tree and then attaches the children set before.
     */
    @Override
    public boolean attach(ODFNodeImpl ownerNode, ODFNodeImpl refNode) {
        // attach require at least internalNode and ownerNode
        // insertBefore require at least ownerNode
        if (isAttached()) {
            // Attaching twice is refused.
            return false;
        }
        // Creates a table:table-row in the owner's document and inserts it before refNode's
        // internal node, or appends it when refNode is null.
        InternalDocument ownerDocU = (InternalDocument) ownerNode.getInternalNode().getOwnerDocument();
        InternalNode refChildU = null;
        if (refNode == null) {
            refChildU = null;
        } else {
            refChildU = refNode.getInternalNode();
        }
        // Create a new row element and insert it into the dom tree.
        UNOTableRowElement rowElement = (UNOTableRowElement) ownerDocU.createElement("table:table-row");
        // The inserted node becomes this wrapper's internal node, and ownerNode is set only after
        // the insert succeeds.
        internalNode = (InternalNode) ownerNode.getInternalNode().insertBefore(rowElement, refChildU);
        this.ownerNode = ownerNode;
        if (firstChild != null) {
            // Walks the children backwards until it reaches null or a DOMMarkElementImpl,
            // inserting each before the one handled just before it. Visiting C, B, A appends C,
            // then puts B before C, then A before B, so the original order is kept.
            ODFNodeImpl childNode = firstChild.previousSibling;
            ODFNodeImpl oldFirstChild = childNode;
            ODFNodeImpl newRefChild = null;
            while (childNode != null && !(childNode instanceof DOMMarkElementImpl)) {
                // This goes through this class's insertBefore, so a child that is not a
                // TableCellElementImpl throws here.
                newRefChild = (ODFNodeImpl) insertBefore(childNode, newRefChild);
                // This may occur when the childNode could not be inserted,
                // and it is still the firstChild for this element.
                // Just return true in this case
                if (oldFirstChild == childNode.previousSibling) {
                    return true;
                }
                childNode = childNode.previousSibling;
            }
        }
        return true;
    }

    @Override
    public boolean detach() {
        // A row wrapper cannot be detached; this always returns false.
        return false;
    }

    /**
     * Only cells can be inserted into a row.
     * If the ref-child is not null and not a cell, an exception is thrown.
     * Also, if a node other than a cell is being inserted, an exception is thrown.
     *
     * @param newChild the cell to insert
     * @param refChild the cell to insert before, or null
     * @return the new child
     * @throws DOMException
     */
    @Override
    public Node insertBefore(Node newChild, Node refChild) throws DOMException {

        // Both type checks run before anything changes.
        if (!(newChild instanceof TableCellElementImpl)) {
            LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[]{"insertBefore"}));
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    ODFDOMMessageFormatter.formatMessage("HIERARCHY_REQUEST_ERR", null));
        }
        if ((refChild != null) && (!(refChild instanceof TableCellElementImpl))) {
            LOGGER.error(LogMessageFormatter.format("WRONG_REF_NODE", new Object[]{"insertBefore"}));
            throw new DOMException(DOMException.NOT_FOUND_ERR,
                    ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));
        }
        ODFElementImpl newChildCell = (ODFElementImpl) newChild;
        ODFElementImpl refChildCell = (ODFElementImpl) refChild;

        /**
         * If the parent row is attached, insert operation should also cause its children
         * to be attached
         */
        if (isAttached()) {
            // A ref with no internal node cannot be found in the internal row, so the cell is
            // placed with insertBeforeSimple and not attached.
            if (refChildCell != null && !refChildCell.isAttached()) {
                insertBeforeSimple(newChildCell, refChildCell);
            } else {
                // A null ref appends the cell. If attach returns false, as it does for a cell
                // already attached, the cell is not moved, yet newChild is still returned.
                if (newChildCell.attach(this, refChildCell)) {
                    return newChild;
                }
            }
        } else {
            // When the row is not attached, the base class handles the insertion.
            super.insertBefore(newChild, refChild);
        }
        return newChild;
    }

    @Override
    public Node removeChild(Node oldChild) throws DOMException {
        // Only cells may be removed; anything else throws HIERARCHY_REQUEST_ERR before any change.
        if (!(oldChild instanceof TableCellElementImpl)) {
            LOGGER.error(LogMessageFormatter.format("WRONG_REF_NODE", new Object[]{"removeChild"}));
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    ODFDOMMessageFormatter.formatMessage("HIERARCHY_REQUEST_ERR", null));
        }
        return removeChildHelper(oldChild);
    }

    @Override
    public Node replaceChild(Node newChild, Node refChild) throws DOMException {
        // Uses the same type rules as insertBefore; a null refChild passes them and is handed to
        // the base class.
        if (!(newChild instanceof TableCellElementImpl)) {
            LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[]{"replaceChild"}));
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    ODFDOMMessageFormatter.formatMessage("HIERARCHY_REQUEST_ERR", null));
        }
        if ((refChild != null) && (!(refChild instanceof TableCellElementImpl))) {
            LOGGER.error(LogMessageFormatter.format("WRONG_REF_NODE", new Object[]{"replaceChild"}));
            throw new DOMException(DOMException.NOT_FOUND_ERR,
                    ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));
        }
        return super.replaceChild(newChild, refChild);
    }

    /**
     * * Returns the background color of the row.
     *
     * @return The background color
     */
    public String getBackgroundColor() {
        String rtnValue = null;
        if (isAttached()) {
            rtnValue = getUNOElement().getBackgroundColor();
        }
        return rtnValue;
    }

    /**
     * Relies on the internal node implementing TableRowElement; any other node throws
     * ClassCastException.
     */
    private TableRowElement getUNOElement() {
        InternalNode tbCellU = null;
        tbCellU = getInternalNode();
        return (TableRowElement) tbCellU;
    }

    /**
     * * Sets the background color of the row.
     *
     * @param color The color value.
     */
    public void setBackgroundColor(String color) {
        if (isAttached()) {
            getUNOElement().setBackgroundColor(color);
        }
    }

    /**
     * Get the row index of the row.
     */
    public int getRowIndex() {
        // -1 means the row is not attached.
        int rtnValue = -1;
        if (isAttached()) {
            rtnValue = getUNOElement().getRowIndex();
        }
        return rtnValue;
    }

    /**
     * Get the height of the row
     */
    public float getHeight() {
        // -1 is returned while the row is not attached.
        float rtnValue = -1;
        if (isAttached()) {
            rtnValue = getUNOElement().getHeight();
        }
        return rtnValue;
    }

    /**
     * Set the height of the row
     */
    public void setHeight(float nHeight) {
        // The call is ignored while the row is not attached.
        if (isAttached()) {
            getUNOElement().setHeight(nHeight);
        }

    }
}
