/*
 * A cell range and the operations on it: clearing, grouping, sorting, subtotals, formatting, cut,
 * copy and paste, selection, hyperlinks and find-and-replace. It also has calls that derive
 * further ranges by cell, row, column, offset, resize or name. Those calls return XRange again, so
 * one result can be queried further. Borders returns an XBorder. The UNOTYPEINFO table numbers all
 * twenty methods 0 to 19 in declaration order.
 */
package com.ibm.symphony.uno.spreadsheet;

import com.ibm.symphony.uno.XBorder;
import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.Exception;
import com.sun.star.uno.XInterface;

public interface XRange extends XInterface 
{
    public void Clear() throws Exception;
    public void Group( int orientation ) throws IndexOutOfBoundsException;
    /**
     * Sort takes three column and order int pairs, then an int, a label flag, an int and a binary
     * flag. All of these are plain values, so none gets a parameter entry.
     */
    public void Sort( int col1, int order1, int col2, int order2, int col3, int order3, int sortMatchCase, 
                      boolean includeLabels, int language, boolean binary ) throws IllegalArgumentException;
    public void Subtotal( String[] groupBy, int aggregate, int subTotals, boolean groupByRows, boolean binary, boolean lineBreak, boolean append ) 
        throws IllegalArgumentException;
    public void Ungroup( int orientation ) throws IndexOutOfBoundsException;
    public XBorder Borders( int index ) throws IndexOutOfBoundsException;
    public XRange Cells( int rowIndex, int columnIndex ) throws IndexOutOfBoundsException;
    public XRange Columns( int index ) throws IndexOutOfBoundsException;
    public XRange Offset( int numOfRows, int numOfColumns ) throws IllegalArgumentException;
    /**
     * Both arguments are untyped Objects. Their parameter entries carry TypeInfo.ANY, where interface-typed
     * parameters elsewhere carry TypeInfo.INTERFACE.
     */
    public XRange Range( Object argNameOrRange, Object RangeLeft ) throws IllegalArgumentException;
    public XRange Resize( int numOfRows, int numOfColumns ) throws IndexOutOfBoundsException, IllegalArgumentException;
    public XRange Rows( int index ) throws IndexOutOfBoundsException;
    public void AutoFit();
    public void AutoFormat( String style );
    public void Cut();
    public void Copy();
    public void Paste();
    public void Select();
    public void InsertHyperLink( String url, String displayText );
    public int Replace( String find, String replace, boolean regularExpression );
    /**
     * Entries 0 to 4 return void and carry 0. Entries 5 to 11 return interfaces and carry
     * TypeInfo.INTERFACE. Entries 12 to 19 carry 0, including Replace, whose int result is not an
     * interface. Range's two Object arguments are the only parameters listed here.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo("Clear",0,0),
        new MethodTypeInfo("Group",1,0),
        new MethodTypeInfo("Sort",2,0),
        new MethodTypeInfo("Subtotal",3,0),
        new MethodTypeInfo("Ungroup",4,0),
        
        new MethodTypeInfo("Borders",5,TypeInfo.INTERFACE),
        new MethodTypeInfo("Cells",6,TypeInfo.INTERFACE),
        new MethodTypeInfo("Columns",7,TypeInfo.INTERFACE),
        new MethodTypeInfo("Offset",8,TypeInfo.INTERFACE),
        new MethodTypeInfo("Range",9,TypeInfo.INTERFACE),
        new ParameterTypeInfo("NameOrRange","Range",0,TypeInfo.ANY),
        new ParameterTypeInfo("Range2","Range",1,TypeInfo.ANY),
        new MethodTypeInfo("Resize",10,TypeInfo.INTERFACE),
        new MethodTypeInfo("Rows",11,TypeInfo.INTERFACE),
        new MethodTypeInfo("AutoFit",12,0),
        new MethodTypeInfo("AutoFormat",13,0),
        new MethodTypeInfo("Cut",14,0),
        new MethodTypeInfo("Copy",15,0),
        new MethodTypeInfo("Paste",16,0),
        new MethodTypeInfo("Select",17,0),
        new MethodTypeInfo("InsertHyperLink",18,0),
        new MethodTypeInfo("Replace",19,0)
     };
}
