package com.ibm.symphony.uno.spreadsheet;

import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTableStyles extends XInterface
{
    public XTableStyle Item( int index ) throws IndexOutOfBoundsException;
    /**
     * Item is the only method, so its index is 0. Like other interface-returning methods, it
     * carries TypeInfo.INTERFACE.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo( "Item", 0, TypeInfo.INTERFACE ) };
}
