/*
 * A data pilot table that receives its column, row, page and data field names as string arrays,
 * plus an int argument, and that can be refreshed. Both methods are void and carry 0.
 */
package com.ibm.symphony.uno.spreadsheet;

import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.Exception;
import com.sun.star.uno.XInterface;

public interface XDataPilotTable extends XInterface 
{
    public void AddFields( String[] cols, String[] rows, String[] pageFields, String[] dataFields, int endInGrandTotal ) 
        throws IllegalArgumentException;
    public void RefreshTable() throws Exception;
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo("AddFields", 0, 0),
        new MethodTypeInfo("RefreshTable",1,0)
    };
}
