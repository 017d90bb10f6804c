/*
 * A collection of presentations. It can close or save all of them at once, fetch one by position,
 * open one from a file, or create one from a template. The last three return an XPresentation.
 * Several calls take a CallFrom argument, and none of those arguments gets a parameter entry in
 * the type table.
 */
package com.ibm.symphony.uno.presentation;

import com.ibm.symphony.uno.CallFrom;
import com.sun.star.lang.IndexOutOfBoundsException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.Exception;
import com.sun.star.uno.XInterface;

public interface XPresentations extends XInterface {
    public void ClosePresentations( boolean saveChanges, CallFrom callFrom ) throws Exception;
    public void SavePresentations( CallFrom callFrom ) throws Exception;
    /**
     * Item reports a position outside the collection through IndexOutOfBoundsException. The other
     * four methods declare only the general UNO Exception.
     */
    public XPresentation Item( int index ) throws IndexOutOfBoundsException;
    public XPresentation OpenPresentation( String filename, boolean readOnly, CallFrom callFrom ) throws Exception;
    public XPresentation AddPresentation( String templateName, boolean visible, boolean withPassword, CallFrom callFrom ) throws Exception;
    
    /**
     * Only the three methods returning XPresentation carry TypeInfo.INTERFACE; the two void methods carry 0. The
     * other interfaces follow the same pattern.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo( "ClosePresentations", 0, 0 ),
        new MethodTypeInfo( "SavePresentations", 1, 0 ),
        new MethodTypeInfo( "Item", 2, TypeInfo.INTERFACE ),
        new MethodTypeInfo( "OpenPresentation", 3, TypeInfo.INTERFACE ),
        new MethodTypeInfo( "AddPresentation", 4, TypeInfo.INTERFACE )
    };

}
