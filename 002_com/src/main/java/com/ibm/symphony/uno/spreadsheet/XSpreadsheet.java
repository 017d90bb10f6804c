/*
 * One spreadsheet document. It can be closed, saved under its own name or a new one with a
 * password, exported to PDF, printed as a number of copies of given pages, and have its edit area
 * shown or hidden. Its file calls declare IOException, where the presentation counterparts declare
 * the general UNO Exception. Print and SaveAsSpreadsheet also declare IllegalArgumentException.
 */
package com.ibm.symphony.uno.spreadsheet;

import com.ibm.symphony.uno.CallFrom;
import com.sun.star.io.IOException;
import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.Exception;
import com.sun.star.uno.XInterface;

public interface XSpreadsheet extends XInterface
{
    public void CloseSpreadsheet( boolean saveChanges, CallFrom callFrom ) throws IOException;
    public void ExportPDF( String fileName ) throws IOException;
    public void Print( int numCopies, String pages, boolean collate ) throws IOException, IllegalArgumentException;
    public void SaveSpreadsheet( CallFrom callFrom ) throws IOException;
    public void SaveAsSpreadsheet( String filename, String password, CallFrom callFrom ) throws IOException, IllegalArgumentException;
    public void SetEditAreaVisible( boolean visible ) throws Exception;
    /**
     * All six methods return void, so each entry carries 0, numbered in declaration order.
     */
    public static final TypeInfo UNOTYPEINFO[] = {
        new MethodTypeInfo( "CloseSpreadsheet", 0, 0 ),
        new MethodTypeInfo( "ExportPDF", 1, 0 ),
        new MethodTypeInfo( "Print", 2, 0 ),
        new MethodTypeInfo( "SaveSpreadsheet", 3, 0 ),
        new MethodTypeInfo( "SaveAsSpreadsheet", 4, 0 ),
        new MethodTypeInfo( "SetEditAreaVisible", 5, 0 )
    };
}
