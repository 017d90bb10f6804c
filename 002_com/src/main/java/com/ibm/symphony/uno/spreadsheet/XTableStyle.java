/*
 * A table style with no methods, so its type table is null.
 */
package com.ibm.symphony.uno.spreadsheet;

import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTableStyle extends XInterface {
    public static final TypeInfo UNOTYPEINFO[] = null;

}
