/*
 * Declares a UNO header or footer interface that has no methods, so its type-info table is null.
 */
package com.ibm.symphony.uno.document;

import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTextHeaderFooter extends XInterface{
	static TypeInfo UNOTYPEINFO[] = null;
}
