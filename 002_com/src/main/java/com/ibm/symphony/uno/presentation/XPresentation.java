/*
 * Declares the calls one presentation document accepts: closing it, saving it under its own name
 * or a new one, exporting it to PDF, printing it and showing or hiding its edit area. Every method
 * may throw the general UNO Exception or a WrappedTargetException. The UNOTYPEINFO table pairs
 * each method name with its position in the declaration.
 */
package com.ibm.symphony.uno.presentation;

import com.ibm.symphony.uno.CallFrom;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.Exception;
import com.sun.star.uno.XInterface;

public interface XPresentation extends XInterface
{
    public void ClosePresentation( boolean saveChanges, CallFrom callFrom ) throws WrappedTargetException, Exception;
    public void ExportPDF( String fileName ) throws WrappedTargetException, Exception;
    public void Print( int copies, String range, boolean collate ) throws WrappedTargetException, Exception;
    public void SetEditAreaVisible( boolean visible ) throws WrappedTargetException, Exception;
    public void SaveAsPresentation( String fileName, String password, CallFrom callFrom ) throws WrappedTargetException, Exception;
    public void SavePresentation( CallFrom callFrom ) throws WrappedTargetException, Exception;
    /**
     * The entries run 0 to 5 in declaration order. All six methods return void, so each carries 0.
     * When a method is added or reordered, keep these numbers in step with the declaration order.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo( "ClosePresentation", 0, 0 ),
        new MethodTypeInfo( "ExportPDF", 1, 0 ),
        new MethodTypeInfo( "Print", 2, 0 ),
        new MethodTypeInfo( "SetEditAreaVisible", 3, 0 ),
        new MethodTypeInfo( "SaveAsPresentation", 4, 0 ),
        new MethodTypeInfo( "SavePresentation", 5, 0 )
    };
}
