/*
 * A single named range that can only be removed. Its type table lists it as the void entry Remove
 * at position 0.
 */
package com.ibm.symphony.uno.spreadsheet;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.Exception;
import com.sun.star.uno.XInterface;

public interface XName extends XInterface 
{
    public void Remove() throws Exception;
    
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo( "Remove", 0, 0 )
    };
}
