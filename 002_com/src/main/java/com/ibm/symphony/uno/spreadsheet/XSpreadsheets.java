/*
 * The spreadsheet collection. It can create a spreadsheet from a template, open one from a file,
 * fetch one by position, and close or save all of them together. Creating and opening return the
 * new XSpreadsheet and may fail with IOException or IllegalArgumentException.
 */
package com.ibm.symphony.uno.spreadsheet;

import com.ibm.symphony.uno.CallFrom;
import com.sun.star.io.IOException;
import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XSpreadsheets extends XInterface
{
    public XSpreadsheet AddSpreadsheet( String templateName, boolean visible, boolean withPassword, CallFrom callFrom ) 
        throws IOException, IllegalArgumentException;
    public void CloseSpreadsheets( boolean saveChanges, CallFrom callFrom ) throws IOException;
    public XSpreadsheet Item( int index ) throws IndexOutOfBoundsException;
    public XSpreadsheet OpenSpreadsheet( String filename, boolean readOnly, CallFrom callFrom ) 
        throws IOException, IllegalArgumentException;
    public void SaveSpreadsheets( CallFrom callFrom ) throws IOException;
    
    /**
     * AddSpreadsheet, Item and OpenSpreadsheet return XSpreadsheet and carry TypeInfo.INTERFACE.
     * The two void methods carry 0.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo( "AddSpreadsheet", 0, TypeInfo.INTERFACE ),
        new MethodTypeInfo( "CloseSpreadsheets", 1, 0 ),
        new MethodTypeInfo( "Item", 2, TypeInfo.INTERFACE ),
        new MethodTypeInfo( "OpenSpreadsheet", 3, TypeInfo.INTERFACE ),
        new MethodTypeInfo( "SaveSpreadsheets", 4, 0 )
    };

}
