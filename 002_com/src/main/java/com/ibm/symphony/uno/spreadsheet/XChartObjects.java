/*
 * The chart collection. Add places a new chart from a name, x, y, width and height values and two
 * flags. Item fetches a chart by position, and Remove takes no argument. The type table numbers
 * the methods 0 to 2 in declaration order.
 */
package com.ibm.symphony.uno.spreadsheet;

import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.Exception;
import com.sun.star.uno.XInterface;

public interface XChartObjects extends XInterface
{
    public XChartObject Add( String name, int x, int y, int width, int height, boolean matchData, boolean backGround ) 
        throws IllegalArgumentException;
    /**
     * A position outside the collection is reported through the declared
     * IndexOutOfBoundsException.
     */
    public XChartObject Item( int index ) throws IndexOutOfBoundsException;
    public void Remove() throws Exception;
    
    /**
     * Add and Item return interfaces and carry TypeInfo.INTERFACE; Remove is void and carries 0.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo( "Add", 0, TypeInfo.INTERFACE ),
        new MethodTypeInfo( "Item", 1, TypeInfo.INTERFACE ),
        new MethodTypeInfo( "Remove", 2, 0 )
    };
}
