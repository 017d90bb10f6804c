/*
 * Declares a UNO border interface that has no methods, so its type-info table is null.
 */
package com.ibm.symphony.uno;

import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XBorder extends XInterface{
	static TypeInfo UNOTYPEINFO[] = null;
}
