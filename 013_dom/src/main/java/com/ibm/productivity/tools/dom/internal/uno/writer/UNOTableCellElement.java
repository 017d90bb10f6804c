/*
 * Presents one Writer text-table cell from the UNO remote API as a DOM element named
 * table:table-cell. Attribute reads and writes map four ODF attribute names onto the cell's
 * IsProtected property, formula, numeric value and text, through XCell and XPropertySet interfaces
 * that are queried lazily. Child navigation wraps the remote node's first or last child as a
 * heading, list or paragraph element, chosen by ParagraphType. Insertions go through the cell's
 * XText: new paragraph content is attached at a text range, or a control character creates an
 * empty paragraph, and the new child is then found again by sibling navigation. In setAttribute,
 * setBackgroundColor and the insert methods, UNO exceptions are logged and swallowed rather than
 * thrown.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.table.TableCellElement;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.table.XCell;
import com.sun.star.text.ControlCharacter;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class UNOTableCellElement extends InternalElement implements TableCellElement {

	/**
	 * Both interface fields are filled on first use by getPropertySet and getXCell and reused
	 * afterwards, so they stay bound to the remote node present at that first call.
	 */
	private XPropertySet xPropertySet;
	private XCell        xCell;
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(UNOTableCellElement.class);
	public UNOTableCellElement(InternalNode parent, XInterface xInterface) {
		super(parent, xInterface);
	}
		
    /**
     * This method allows to retrieve the value of an attribute by its name.
     * <br>The method can only return value of the following attributes:
     * <br> <li>table:protected - the ODF boolean representation of the <item>IsProtected</item> property.</li>
     * <li>table:formula - the formula of the table cell.</li>
     * <li>office:string-value - the current text content of the table cell.</li>
     * <li>office:value - the numeric value of the table cell.</li>
     * @param name
     *            name of the attribute to retrieve.
     * @return the string representation of the attribute value.
     * @throws IllegalArgumentException if the attribute isn't supported or can't be read.
     */
	public String getAttribute(String name) {
		// Each recognized name returns directly; a name outside the four, and any UNO failure
		// caught below, falls through to the log-and-throw at the end, so callers see
		// IllegalArgumentException in both cases.
		try {
			if (name.equals("table:protected")) {
				// IsProtected comes back as a UNO Any; AnyConverter unwraps it to a boolean before
				// ODFBoolean renders it in ODF text form.
				return ODFBoolean.toString(AnyConverter.toBoolean(getPropertySet().getPropertyValue("IsProtected")));
			} else if (name.equals("table:formula")) {
				return getXCell().getFormula();
			} else if (name.equals("office:value")) {
				// The numeric value is a double rendered with String.valueOf, so a cell holding 3
				// reads as "3.0".
				return String.valueOf(getXCell().getValue());
			} else if (name.equals("office:string-value")) {
				// The cell is queried for XText to read its whole text content, the same text
				// getContent returns.
				return ((XText)UnoRuntime.queryInterface(XText.class, getXCell())).getString();
			}
		} catch (UnknownPropertyException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"getAttribute", e.toString()}));
		    e.printStackTrace();
		} catch (com.sun.star.lang.IllegalArgumentException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"getAttribute", e.toString()}));
		    e.printStackTrace();
		} catch (WrappedTargetException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"getAttribute", e.toString()}));
		    e.printStackTrace();
		}
        LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR",new Object[]{"getAttribute", name}));
		throw new IllegalArgumentException();
	}

    /**
     * This method defines an attribute with a specified value. Only the following attributes are supported:
     * <br> <li>table:protected - the <code>value</code> will be parsed as ODF boolean and the <item>IsProtected</item>
     * property will be set to it</li>
     * <li>table:formula - sets the formula of the table cell.</li>
     * <li>office:string-value - sets the current text content of the table cell.</li>
     * <li>office:value - sets the numeric value of the table cell.</li>
     * <p>Other attributes are ignored; UNO errors are logged.</p>
     * @param name
     *            the name for the attribute.
     * @param value
     *            the value for the attribute.
     */
	public void setAttribute(String name, String value) throws DOMException {
		// Names that match no branch are ignored without logging; only the UNO exceptions caught
		// below are logged.
		try {
			if (name.equals("table:protected")) {
				// ODFBoolean.parse turns the ODF text form into a boolean, which is boxed because
				// setPropertyValue takes an Object.
				getPropertySet().setPropertyValue("IsProtected", new Boolean(ODFBoolean.parse(value)));
			} else if (name.equals("table:formula")) {
				getXCell().setFormula(value);
			} else if (name.equals("office:value")) {
				// Double.parseDouble throws NumberFormatException for non-numeric text such as
				// "abc"; that exception is not among those caught here, so it reaches the caller.
				getXCell().setValue(Double.parseDouble(value));
			} else if (name.equals("office:string-value")) {
				((XText)UnoRuntime.queryInterface(XText.class, getXCell())).setString(value);
			}
		} catch (UnknownPropertyException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"setAttribute", e.toString()}));
		    e.printStackTrace();
		} catch (PropertyVetoException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"setAttribute", e.toString()}));
		    e.printStackTrace();
		} catch (com.sun.star.lang.IllegalArgumentException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"setAttribute", e.toString()}));
		    e.printStackTrace();
		} catch (WrappedTargetException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"setAttribute", e.toString()}));
		    e.printStackTrace();
		}
	}
	
	/**
	 * Queries the remote node for XCell on the first call and keeps the result in the field, so
	 * later calls skip the UNO query.
	 */
	private XCell getXCell() {
		if (xCell == null) {
			XInterface xInterface = getRemoteNode();
			xCell = (XCell) UnoRuntime.queryInterface(XCell.class, xInterface);
		}
		return xCell;
	}
	
	/**
	 * Same lazy pattern as getXCell, for the property interface used by table:protected.
	 */
	private XPropertySet getPropertySet() {
		if (xPropertySet == null) {
			XInterface xInterface = getRemoteNode();
			xPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xInterface);
		}
		return xPropertySet;
	}
	

	public String getNodeName() {
		return "table:table-cell";
	}

	/**
	 * Wraps the remote node's first child according to ParagraphType: 0 gives a heading, 1 a list
	 * block, 2 a paragraph; any other value returns null.
	 */
	public Node getFirstChild() {
		InternalElement nodeElement  = null;
        com.sun.star.xml.unodom.Node childNode = remoteNode.getFirstChild();
        switch (ParagraphType.getParagraphType(childNode))
        {
          case 0:
            nodeElement = new UNOHeadingElement(this, childNode);
            break;
          case 1:
            nodeElement = new UNOListBlockElement(this, childNode);
            break;
          case 2:
            nodeElement = new UNOParagraphElement(this, childNode);
            break;
          }
        return nodeElement;
	}
	
	/**
	 * Mirrors getFirstChild for the remote node's last child, with the same three-way mapping.
	 */
	public Node getLastChild() {
		InternalElement pElement  = null;
		com.sun.star.xml.unodom.Node lastNode = remoteNode.getLastChild();
        switch (ParagraphType.getParagraphType(lastNode))
        {
          case 0:
            pElement = new UNOHeadingElement(this,lastNode);
            break;
          case 1:
            pElement = new UNOListBlockElement(this,lastNode);
            break;
          case 2:
            pElement = new UNOParagraphElement(this,lastNode);
            break;
        }
        return pElement;
	}

	/**
	 * Returns null at once when the remote node has no previous sibling; otherwise a new cell
	 * wrapper over that sibling, sharing this cell's parent, is built only when
	 * TableRowType.getChildType on this cell's own remote node yields 0.
	 */
	public Node getPreviousSibling() {
		UNOTableCellElement pElement = null;
		com.sun.star.xml.unodom.Node prev = remoteNode.getPreviousSibling();
		if(prev==null)
			return null;
		
        switch(TableRowType.getChildType(remoteNode))
        {

          case 0: 
            pElement = new UNOTableCellElement(parentNode,prev);
            break;
        }
        return pElement;
	}
	
	
	/**
	 * Same as getPreviousSibling in the forward direction.
	 */
	public Node getNextSibling() {
		UNOTableCellElement pElement = null;
		com.sun.star.xml.unodom.Node next = remoteNode.getNextSibling();  
		if(next==null)
			return null;
		
        switch(TableRowType.getChildType(remoteNode))
        {
          case 0: 
            pElement = new UNOTableCellElement(parentNode,next);
            break;
        }
        return pElement;
	}

	/**
	 * Only a UNOParagraphElement already backed by a remote node is inserted, and only before
	 * another paragraph or at the end when refChild is null; every other combination returns null
	 * and changes nothing.
	 */
	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		UNOParagraphElement toReturn = null;
		if (newChild instanceof UNOParagraphElement && ((InternalNode) newChild).getRemoteNode() != null) {
			UNOParagraphElement	 insertedElement = (UNOParagraphElement) newChild;
			if (refChild == null || refChild instanceof UNOParagraphElement) {
				com.sun.star.xml.unodom.Node insertedNode = (com.sun.star.xml.unodom.Node) ((InternalNode) newChild).getRemoteNode();
				XTextRange startGoPosition = null;
				XText xText = (XText) UnoRuntime.queryInterface(XText.class, remoteNode);
				if (refChild != null) {
					XInterface     xInterface = ((InternalNode) refChild).getRemoteNode();
					// The new content is placed at the start of the reference paragraph's anchor,
					// so it lands directly before that paragraph.
					XTextRange marker = ((XTextContent)UnoRuntime.queryInterface(XTextContent.class, xInterface)).getAnchor();
					startGoPosition = marker.getStart();
				} else {
					// With no reference, a cursor moved to the end of the cell text without
					// selecting serves as the insertion range, which appends the paragraph.
					XTextCursor xCursor = xText.createTextCursor();
					xCursor.gotoEnd(false);
					startGoPosition = xCursor;
				}
				XTextContent xTextContent = (XTextContent) UnoRuntime.queryInterface(XTextContent.class, insertedNode);
				try {
					// A failed attach is only logged; the wrapper below is still rebound and
					// returned.
					xTextContent.attach(startGoPosition);
				} catch (com.sun.star.lang.IllegalArgumentException e) {
		            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"insertBefore"}));
					e.printStackTrace();
				}
				// Rebinding the caller's wrapper to this cell lets it be navigated as a child of
				// this cell afterwards.
				insertedElement.setRemoteNode(insertedNode);
				insertedElement.setParentNode(this);
				toReturn = insertedElement;
			}
		}
		return toReturn;
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		return null;
	}

	public Node removeChild(Node oldChild) throws DOMException {
		return null;
	}

	public Node appendChild(Node newChild) throws DOMException {
		return null;
	}

	/**
	 * Builds a first-child wrapper just to test it, so a cell whose first child maps to no known
	 * paragraph type reports no children.
	 */
	public boolean hasChildNodes() {
	    if (this.getFirstChild() != null) {
			return true;
		} else {
			return false;
		}
	}

	public Node cloneNode(boolean deep) {
		return null;
	}


    public void dispose() {
    }
    
	/**
	 * Reads and writes go through the cell's XText as one plain string; setContent replaces all
	 * existing text.
	 */
	public String getContent() {
		XText xText = (XText) UnoRuntime.queryInterface(XText.class, getRemoteNode());
		return xText.getString();
	}

	public void setContent(String newContent) {	
		XText xText = (XText) UnoRuntime.queryInterface(XText.class, getRemoteNode());
		xText.setString(newContent);
	}

	public StyleElement getAutomaticStyle() {
		return null;
	}

	public String getStyleName() {
		return null;
	}

	public void setStyleName(String table) {
	}
	
	/**
	 * BackColor is read as an Integer and returned in decimal form, so 255 becomes "255"; on a UNO
	 * failure null is returned.
	 */
	public String getBackgroundColor() {
	    XInterface xInterface = getRemoteNode();
	    XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xInterface);
	    Integer i = null;
	    try {
	        i = (Integer) xPropertySet.getPropertyValue("BackColor");
	        return i.toString();
	    } catch (UnknownPropertyException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"getBackgroundColor", e.toString()}));
	        e.printStackTrace();
	    } catch (WrappedTargetException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"getBackgroundColor", e.toString()}));
	        e.printStackTrace();
	    }
	    return null;
	}

	/**
	 * The color is parsed as a decimal integer, so the getter's output round-trips; text like
	 * "red" raises NumberFormatException, which is logged and leaves the color unchanged.
	 */
	public void setBackgroundColor(String color) {
	    XInterface xInterface = getRemoteNode();
	    XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xInterface);
	    try {
	        xPropertySet.setPropertyValue("BackColor", new Integer(color));
	    } catch (NumberFormatException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"setBackgroundColor", e.toString()}));
            e.printStackTrace();
        } catch (PropertyVetoException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"setBackgroundColor", e.toString()}));
            e.printStackTrace();
        } catch (com.sun.star.lang.IllegalArgumentException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"setBackgroundColor", e.toString()}));
            e.printStackTrace();
        } catch (UnknownPropertyException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"setBackgroundColor", e.toString()}));
            e.printStackTrace();
        } catch (WrappedTargetException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"setBackgroundColor", e.toString()}));
            e.printStackTrace();
        }
	}
	
    /**
     * This method will return the index of the current table cell.
     * @return int cell index, -1 if it can't be read
     */
	public int getCellIndex() {
	    // Reads the CellIndex property of the remote node; -1 signals that it could not be read.
	    XInterface xInterface = getRemoteNode();
        XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xInterface);
        Integer i = null;
        try {
            i = (Integer) xPropertySet.getPropertyValue("CellIndex");
            return i.intValue();
        } catch (UnknownPropertyException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"getCellIndex", e.toString()}));
            e.printStackTrace();
        } catch (WrappedTargetException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"getCellIndex", e.toString()}));
            e.printStackTrace();
        }
	    return -1;
	}

    /**
     * Inserts an empty paragraph before the reference node, or at the end
     * of the cell if the reference node is null.
     * @param refElemNode The reference node.
     * @return Node
     * @throws DOMException when the insertion of the empty paragraph is not possible.
     */
    public Node insertEmptyParagraphBefore(InternalNode refElemNode) throws DOMException {
        InternalNode childNode = null;
        InternalNode anchorNode = null;
        XTextRange refRange = null;
        XText xText = (XText) UnoRuntime.queryInterface(XText.class, getRemoteNode());
        // With no reference, APPEND_PARAGRAPH at the end of the cell text adds a new last
        // paragraph, which getLastChild then wraps.
        if (refElemNode == null) {
            refRange = xText.getEnd();
            try {
                xText.insertControlCharacter(refRange, ControlCharacter.APPEND_PARAGRAPH, false);
            } catch (com.sun.star.lang.IllegalArgumentException e) {
                LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"insertEmptyParagraphBefore", e.toString()}));
                e.printStackTrace();
            }
            childNode = (InternalNode) this.getLastChild();
        }
        else {
            // The previous sibling decides where the break goes: without one the reference is the
            // first paragraph, so a PARAGRAPH_BREAK at the text start pushes it down and leaves an
            // empty paragraph ahead of it.
            anchorNode = (InternalNode) refElemNode.getPreviousSibling();
            if (anchorNode == null) {
                refRange = xText.getStart();
                try {
                    xText.insertControlCharacter(refRange, ControlCharacter.PARAGRAPH_BREAK, false);
                } catch (com.sun.star.lang.IllegalArgumentException e) {
                    LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"insertEmptyParagraphBefore", e.toString()}));
                    e.printStackTrace();
                }
            }
            else {
                // Otherwise a paragraph is appended after the previous sibling's anchor; with
                // paragraphs A and B and B as reference, the new empty paragraph lands between A
                // and B.
                XInterface     anchorInterface = anchorNode.getRemoteNode();
                XTextContent   xTextContent    = (XTextContent) UnoRuntime.queryInterface(XTextContent.class, anchorInterface);
                refRange = xTextContent.getAnchor();
                try {
                    xText.insertControlCharacter(refRange, ControlCharacter.APPEND_PARAGRAPH, false);
                } catch (com.sun.star.lang.IllegalArgumentException e) {
                    LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"insertEmptyParagraphBefore", e.toString()}));
                    e.printStackTrace();
                }
            }
            // In both branches the new paragraph is now the reference's previous sibling, so it is
            // fetched again from the remote tree rather than built here.
            childNode = (InternalNode) refElemNode.getPreviousSibling();
        }
        return childNode;
    }
    
    
    /**
     * This function move the exist newNode to the front of the refNode 
     * in the document, return the inserted node.
     * @param   newNode The node which will be moved.
     * @param   refNode The reference node for the destination.
     * @return  Node    
     * @throws  DOMException when the insertion of the Node is not possible.
     */
    public Node insertBeforeExistRef(InternalNode newNode, InternalNode refNode) throws DOMException {
        // A null refNode is passed through as a null reference to the remote insertBefore.
        XInterface refInterface = refNode == null ? null : refNode.getRemoteNode();
        XInterface newInterface = newNode.getRemoteNode();
        com.sun.star.xml.unodom.Node refChildNode = (com.sun.star.xml.unodom.Node)com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, refInterface);
        com.sun.star.xml.unodom.Node newChildNode = (com.sun.star.xml.unodom.Node)com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, newInterface);

        // The move happens in the remote DOM; the wrapper the caller passed in is returned over the
        // moved remote node, and what the remote DOM can't move fails.
        com.sun.star.xml.unodom.Node moved = remoteNode.insertBefore(newChildNode,refChildNode);
        if (moved == null) {
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                    ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
        }
        newNode.setRemoteNode(moved);
        return newNode;
    }

}
