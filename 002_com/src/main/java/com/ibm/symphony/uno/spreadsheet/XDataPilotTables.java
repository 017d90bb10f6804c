/*
 * The data pilot table collection. Add builds a table from a source range, a name and a
 * destination range, and Item fetches a table by position.
 */
package com.ibm.symphony.uno.spreadsheet;

import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XDataPilotTables extends XInterface
{
    public XDataPilotTable Add( XRange source, String name, XRange dest ) throws IllegalArgumentException;
    public XDataPilotTable Item( int index ) throws IndexOutOfBoundsException;
    
    /**
     * The two parameter entries cover Add's XRange arguments at positions 0 and 2. The String name
     * at position 1 gets no entry.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo( "Add", 0, TypeInfo.INTERFACE ),
        new ParameterTypeInfo( "Source", "Add", 0, TypeInfo.INTERFACE), 
        new ParameterTypeInfo( "Destination", "Add", 2, TypeInfo.INTERFACE), 
        new MethodTypeInfo( "Item", 1, TypeInfo.INTERFACE )
    };
}
