/*
 * The sheet collection. AddTo inserts a given sheet at an int position with a copy flag, and Item
 * fetches a sheet by position.
 */
package com.ibm.symphony.uno.spreadsheet;

import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XSheets extends XInterface {
    public void AddTo(XSheet sheet, int position,boolean copyAfter) throws IllegalArgumentException;
    public XSheet Item( int index ) throws IndexOutOfBoundsException;
    /**
     * Only AddTo's XSheet argument, at position 0, gets a parameter entry. Item returns an
     * interface and carries TypeInfo.INTERFACE.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo("AddTo",0,0),
        new ParameterTypeInfo("sheet_pos","AddTo",0,TypeInfo.INTERFACE),
        new MethodTypeInfo("Item",1,TypeInfo.INTERFACE),
    };

}
