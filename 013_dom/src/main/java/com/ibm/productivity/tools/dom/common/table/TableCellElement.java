package com.ibm.productivity.tools.dom.common.table;

import com.ibm.productivity.tools.dom.common.ODFContentElement;

/**
 * Represents a "table-cell" element defined in the ODF document
 */
public interface TableCellElement extends ODFContentElement
{
    /**
     * Get the background color (hex color code) of a cell.
     * 
     * @return the background color
     * @throws IllegalStateException
     *             if the cell is detached
     */
    public String getBackgroundColor();

    /**
     * Set the background color (hex color code) of a cell.
     */
    public void setBackgroundColor( String backgroundColor );

    /**
     * Get the column index of the cell.
     * 
     * @return the column index
     * @throws IllegalStateException
     *             if the cell is detached
     */
    public int getCellIndex();

    /**
     * Get the content of the cell.
     * 
     * @return cell content
     * @throws IllegalStateException
     *             if the cell is detached
     */
    public String getContent();

    /**
     * Set the content of the cell.
     * 
     * @param content
     *            Content to be set
     * @throws IllegalStateException
     *             if the cell is detached
     */
    public void setContent( String content );
}
