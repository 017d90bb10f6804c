/*
 * One worksheet. It can be activated, recalculated, copied or moved next to another sheet,
 * printed, protected and unprotected with a password, removed, and filled by importing data files.
 * It also hands out ranges by cell, row, column or name. DataPilotTableWizard creates a data pilot
 * table from a source range into a destination range. The UNOTYPEINFO table lists the fifteen
 * methods 0 to 14 in declaration order, with a parameter entry for every XSheet, XRange and Object
 * argument.
 */
package com.ibm.symphony.uno.spreadsheet;

import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.Exception;
import com.sun.star.uno.XInterface;

public interface XSheet extends XInterface
{
    public void Activate() throws Exception;
    public void Calculate() throws Exception;
    /**
     * The XSheet argument is described below as position 0 with TypeInfo.INTERFACE. MoveTo is declared and
     * described the same way.
     */
    public void CopyTo( XSheet after, boolean newBook ) throws IllegalArgumentException;
    public void MoveTo( XSheet after, boolean newBook ) throws IllegalArgumentException;
    public void Print() throws Exception;
    public void Protect( String password ) throws IllegalArgumentException;
    public void Unprotect( String password ) throws IllegalArgumentException;
    public void Remove() throws Exception;
    public XRange Cells( int rowIndex, int columnIndex ) throws IndexOutOfBoundsException;
    public XRange Columns( int index ) throws IndexOutOfBoundsException;
    public XRange Rows( int index ) throws IndexOutOfBoundsException;
    public XDataPilotTable DataPilotTableWizard( String sourceType, XRange sourceData, XRange dest ) 
        throws IllegalArgumentException;
    public XRange Range( Object argNameOrRange, Object RangeLeft ) throws IllegalArgumentException;
    /**
     * Both import calls take a file path, a type string and two int start or offset values. They
     * have no parameter entries because every argument is a String or an int.
     */
    public void ImportCsvFile( String path, String type, String lineStart, int xStart, int yStart ) 
        throws IllegalArgumentException;
    public void ImportFile( String fileType, String path, int xOffset, int yOffset ) throws IllegalArgumentException;
    /**
     * Entries 8 to 12 return interfaces and carry TypeInfo.INTERFACE; all others carry 0.
     * DataPilotTableWizard's String argument at position 0 gets no entry, so its range entries
     * start at position 1. The Range entries use TypeInfo.ANY because both of its arguments are
     * plain Objects.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo("Activate",0,0),
        new MethodTypeInfo("Calculate",1,0),
        new MethodTypeInfo("CopyTo",2,0),
        new ParameterTypeInfo("sheet_pos","CopyTo",0,TypeInfo.INTERFACE),
        new MethodTypeInfo("MoveTo",3,0),
        new ParameterTypeInfo("sheet_pos","MoveTo",0,TypeInfo.INTERFACE),
        new MethodTypeInfo("Print",4,0),
        new MethodTypeInfo("Protect",5,0),
        new MethodTypeInfo("Unprotect",6,0),
        new MethodTypeInfo("Remove",7,0),
        new MethodTypeInfo("Cells",8,TypeInfo.INTERFACE),
        new MethodTypeInfo("Columns",9,TypeInfo.INTERFACE),
        new MethodTypeInfo("Rows",10,TypeInfo.INTERFACE),
        new MethodTypeInfo("DataPilotTableWizard",11,TypeInfo.INTERFACE),
        new ParameterTypeInfo("SourceData","DataPilotTableWizard",1,TypeInfo.INTERFACE),
        new ParameterTypeInfo("Dest","DataPilotTableWizard",2,TypeInfo.INTERFACE),
        new MethodTypeInfo("Range",12,TypeInfo.INTERFACE),
        new ParameterTypeInfo("NameOrRange", "Range", 0, TypeInfo.ANY), 
        new ParameterTypeInfo("Range2", "Range", 1, TypeInfo.ANY),
        new MethodTypeInfo("ImportCsvFile",13,0),
        new MethodTypeInfo("ImportFile",14,0),
    };
}
