package com.ibm.symphony.uno.spreadsheet;

import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XChart extends XInterface
{
    /**
     * The XRange argument comes first. The parameter entry below describes it as position 0.
     */
    public void ChartWizard( XRange sourceRange, String title, int columnTitles, String xAxis, boolean legend ) 
        throws IllegalArgumentException;
    public void SetSourceData( XRange range ) throws IllegalArgumentException;

    /**
     * A parameter entry names its method and the argument's position. Both entries here describe
     * position 0, the XRange argument, with TypeInfo.INTERFACE.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo( "ChartWizard", 0, 0 ),
        new ParameterTypeInfo( "Range", "ChartWizard", 0, TypeInfo.INTERFACE ),
        new MethodTypeInfo( "SetSourceData", 1, 0 ),
        new ParameterTypeInfo( "Range", "SetSourceData", 0, TypeInfo.INTERFACE )
    };
}
