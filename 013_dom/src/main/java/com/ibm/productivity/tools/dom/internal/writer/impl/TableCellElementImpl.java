package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.table.TableCellElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFTableCellAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalDocument;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableCellElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implementation of table-cell
 */
public class TableCellElementImpl extends ODFElementImpl implements TableCellElement {
    private static final ILogger LOGGER = LoggerAdvisor.getLogger(TableCellElementImpl.class);

    /**
     * constructor
     *
     * @param ownerNode the owner node
     * @param node      the corresponding internal node
     */
    public TableCellElementImpl(ODFNodeImpl ownerNode, InternalElement node) {
        super(ownerNode, node);
    }

    @Override
    public String getNodeName() {
        return "table:table-cell";
    }

    @Override
    public NamedNodeMap getAttributes() {
        return new ODFTableCellAttrSet(this);
    }

    /**
     * Returns false if the cell is already attached. Otherwise it creates a table:table-cell in
     * the owner's document and inserts it before refNode's internal node, or appends it when
     * refNode is null. It then attaches the children that were set on this wrapper before.
     */
    @Override
    public boolean attach(ODFNodeImpl ownerNode, ODFNodeImpl refNode) {
        // attach require at least internalNode and ownerNode
        // insertBefore require at least ownerNode
        if (isAttached()) {
            return false;
        }
        InternalDocument ownerDocU = (InternalDocument) ownerNode.getInternalNode().getOwnerDocument();
        InternalNode refChildU = null;
        if (refNode == null) {
            refChildU = null;
        } else {
            refChildU = refNode.getInternalNode();
        }

        UNOTableCellElement tableCellU = (UNOTableCellElement) ownerDocU.createElement("table:table-cell");
        // The node returned by insertBefore becomes this wrapper's internal node, so later getters
        // and setters act on the inserted cell.
        internalNode = (InternalNode) ownerNode.getInternalNode().insertBefore(tableCellU , refChildU);
        this.ownerNode = ownerNode;
        if (firstChild != null)
        {
            // Walks the children backwards until it reaches null or a DOMMarkElementImpl. Each
            // child goes before the one handled just before it, and the first one goes in with a
            // null ref, so the order is kept: visiting C, B, A appends C, then puts B before C,
            // then A before B.
            ODFNodeImpl childNode = firstChild.previousSibling;
            ODFNodeImpl oldFirstChild = childNode;
            ODFNodeImpl newRefChild = null;
            while(childNode != null && ! (childNode instanceof DOMMarkElementImpl))
            {
                newRefChild = (ODFNodeImpl) insertBefore(childNode, newRefChild);
                // This may occur when the childNode could not be inserted,
                // and it is still the firstChild for this element.
                // Just return true in this case
                if (oldFirstChild == childNode.previousSibling)
                {
                    return true;
                }
                childNode = childNode.previousSibling;
            }
        }
        return true;
    }

    @Override
    public boolean detach() {
        // A cell wrapper cannot be detached; this always returns false.
        return false;
    }

    /**
     * Only paragraphs can be inserted into a cell.
     * If the reference child is not null and not a paragraph, an exception is thrown.
     * Also, if a node other than a paragraph is being inserted, an exception is thrown.
     *
     * @param newChild the paragraph to insert
     * @param refChild the paragraph to insert before, or null
     * @return the new child
     * @throws DOMException
     */
    @Override
    public Node insertBefore(Node newChild, Node refChild) throws DOMException {

        InternalNode refChildU = null;
        // Both type checks run before anything changes, so a rejected call leaves the tree as it
        // was.
        if (!(newChild instanceof ParagraphElementImpl)) {
            LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[]{"insertBefore"}));
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    ODFDOMMessageFormatter.formatMessage("HIERARCHY_REQUEST_ERR", null));
        }
        if ((refChild != null) && (!(refChild instanceof ParagraphElementImpl))) {
            LOGGER.error(LogMessageFormatter.format("WRONG_REF_NODE", new Object[]{"insertBefore"}));
            throw new DOMException(DOMException.NOT_FOUND_ERR,
                    ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));
        }
        ODFElementImpl newChildCell = (ODFElementImpl) newChild;
        ODFElementImpl refChildCell = (ODFElementImpl) refChild;
        // The newChild is exist in the dom tree, just need move it.
        if (newChildCell != null && newChildCell.getParentNode() == this && newChildCell.isAttached()) {
            // A paragraph already in this cell is moved inside the internal cell rather than
            // attached a second time.
            UNOTableCellElement tbCellU = (UNOTableCellElement) getUNOElement();
            return tbCellU.insertBeforeExistRef(newChildCell.getInternalNode(), refChildCell == null ? null : refChildCell.getInternalNode());
        }
        /**
         * If the parent cell is attached, insertBefore operation should also cause its children
         * to be attached
         */
        if (isAttached()) {
            // A null or attached ref can be found in the internal cell. An empty paragraph is
            // inserted there first, and then the new paragraph is attached against the same ref.
            if (refChildCell == null || refChildCell.isAttached()) {
                refChildU = refChildCell == null ? null : refChildCell.getInternalNode();
                UNOTableCellElement tableCellU = (UNOTableCellElement) getInternalNode();
                tableCellU.insertEmptyParagraphBefore(refChildU);
                if (newChildCell.attach(this, refChildCell)) {
                    return newChild;
                }

            } else {
                // An unattached ref has no internal node to insert before, so the paragraph is
                // placed with insertBeforeSimple and attach is not called.
                insertBeforeSimple(newChildCell, refChildCell);
            }
        } else {
            super.insertBefore(newChild, refChild);
        }
        // newChild is returned even when attach returned false.
        return newChild;
    }

    /**
     * Returns the background color of the cell.
     *
     * @return The background color
     */

    public String getBackgroundColor() {
        String bkColor = null;
        // Returns null while the cell is not attached.
        if (isAttached()) {
            bkColor = getUNOElement().getBackgroundColor();
        }
        return bkColor;
    }

    /**
     * Relies on the internal node implementing TableCellElement; any other node throws
     * ClassCastException.
     */
    private TableCellElement getUNOElement() {
        InternalNode tbCellU = null;
        tbCellU = getInternalNode();
        return (TableCellElement) tbCellU;
    }

    /**
     * * Sets the background color of the cell.
     *
     * @param color The color value.
     */
    public void setBackgroundColor(String color) {
        // The call is ignored while the cell is not attached.
        if (isAttached()) {
            getUNOElement().setBackgroundColor(color);
        }
    }

    @Override
    public Node removeChild(Node oldChild) throws DOMException {
        // Unlike insertBefore, this makes no type check on oldChild.
        return removeChildHelper(oldChild);
    }

    public String getContent() {
        String content = null;
        if (isAttached()) {
            content = getUNOElement().getContent();
        }
        return content;
    }

    public void setContent(String content) {
        if (isAttached()) {
            getUNOElement().setContent(content);
        }
    }

    public int getCellIndex() {
        // -1 means the cell is not attached.
        int cellIndex = -1;
        if (isAttached()) {
            cellIndex = getUNOElement().getCellIndex();
        }
        return cellIndex;
    }
}
