/*
 * The named-range collection. Add defines a name from a name string and a cell range string, Item
 * looks a name up by its string, and GetNames returns the names as a string array.
 */
package com.ibm.symphony.uno.spreadsheet;

import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XNames extends XInterface
{
    public XName Add( String name, String localCellRange, boolean str ) throws IllegalArgumentException;
    public XName Item( String name ) throws IllegalArgumentException;
    public String[] GetNames();
    /**
     * GetNames returns a String array rather than an interface, so its entry carries 0.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo( "Add", 0, TypeInfo.INTERFACE ),
        new MethodTypeInfo( "Item", 1, TypeInfo.INTERFACE ),
        new MethodTypeInfo( "GetNames", 2, 0 )
    };
}
