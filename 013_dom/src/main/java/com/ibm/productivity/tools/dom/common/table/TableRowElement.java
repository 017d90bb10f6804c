package com.ibm.productivity.tools.dom.common.table;

import com.ibm.productivity.tools.dom.common.ODFContentElement;

/**
 * Represents a "table-row" element defined in the ODF document
 */
public interface TableRowElement extends ODFContentElement
{
    /**
     * Get the background color (hex color code) for the row
     * 
     * @return row background color
     * @exception DOMException
     */
    public String getBackgroundColor();

    /**
     * Set the background color (hex color code) for the the row
     * 
     * @param backgroundColor
     *            background color
     * @exception DOMException
     */
    public void setBackgroundColor( String backgroundColor );

    /**
     * Get the row Index. The row index is relative to an ancestor table element.
     * 
     * @return row index
     * @exception DOMException
     */
    public int getRowIndex();

    /**
     * Get the minimum height of a table-row
     * 
     * @return the min height for table row
     * @exception DOMException
     */
    public float getHeight();

    /**
     * Set the minimum height of a table-row
     * 
     * @param height
     *            min height for table row
     * @exception DOMException
     */
    public void setHeight( float height );

}
