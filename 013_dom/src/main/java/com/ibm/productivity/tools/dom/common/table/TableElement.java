package com.ibm.productivity.tools.dom.common.table;

import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.common.ODFContentElement;

import org.w3c.dom.DOMException;

/**
 * Represents a "table" element defined in the ODF document
 */
public interface TableElement extends ODFContentElement
{
    /**
     * Get the background color (hex color code) of a table
     * 
     * @return Table background color
     * @exception DOMException
     */
    public String getBackgroundColor();

    /**
     * Set the background color (hex color code) of a table
     * 
     * @param backgroundColor
     *            background color
     * @exception DOMException
     */
    public void setBackgroundColor( String backgroundColor );

    /**
     * Get the width of a table.
     * 
     * @return table width
     */
    public String getWidth();

    /**
     * Set the width of a table
     */
    public void setWidth( String width );

    /**
     * Get the name of a table
     */
    public String getName();

    /**
     * Set the name of a table
     */
    public void setName( String name );

    /**
     * Get the cell list in a table
     * 
     * @return an {@link ODFCollection} of {@link TableCellElement}
     */
    public ODFCollection getCells();

    /**
     * Get the row list in a table
     * 
     * @return an {@link ODFCollection} of {@link TableRowElement}
     */
    public ODFCollection getRows();

    /**
     * Get a row in a table by its index
     * 
     * @param rowIndex
     *            the index of the row
     * @return a {@link TableRowElement} by the specified index
     */
    public TableRowElement getRowByIndex( int rowIndex );

    /**
     * Get a cell in a table by its index
     * 
     * @param rowIndex
     *            the index of the row
     * @param cellIndex
     *            the index of the cell
     * @return a {@link TableCellElement}
     */
    public TableCellElement getCellByIndex( int rowIndex, int cellIndex );

    /**
     * Inserts empty rows into the table
     * 
     * @param firstIndex
     *            index of the first row
     * @param rowsCount
     *            number of rows
     * @throws DOMException
     *             if <p>
     *             1.rowIndex doesn't represent a valid row in the table. <p>
     *             2.rowsCount is less than 1, rowsCount is bounded to -2^31 -
     *             2^31.
     */
    public void insertEmptyRow( int firstIndex, int rowsCount )
        throws DOMException;

    /**
     * Deletes a number of rows in the table
     * 
     * @param firstIndex
     *            index of the first row
     * @param rowsCount
     *            number of rows
     * @throws DOMException
     *             if <p>
     *             1.rowIndex doesn't represent a valid row in the table<p>
     *             2.rowsCount is less than 1, rowsCount is bounded to -2^31 -
     *             2^31.
     */
    public void deleteRow( int firstIndex, int rowsCount )
        throws DOMException;
}
