package com.ibm.symphony.uno.spreadsheet;

import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XDataPilotFields extends XInterface 
{
    public XDataPilotField Item( int index ) throws IndexOutOfBoundsException;
    
    /**
     * Item is the only method, hence index 0. Like other interface-returning methods here, it
     * carries TypeInfo.INTERFACE.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo( "Item", 0, TypeInfo.INTERFACE )
    };
}
