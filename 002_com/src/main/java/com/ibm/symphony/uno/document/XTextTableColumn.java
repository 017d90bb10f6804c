package com.ibm.symphony.uno.document;

import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * <p> in this interface, a instance of sun table column in proxied.
 * This class will be a wrapper of the sun column.
 * whenever you want to execute methods regarding sun there column, just call it.</p>
 *
 */
public interface XTextTableColumn extends XInterface{
	
	/**
	 * Null since the interface declares no methods beyond those inherited from XInterface.
	 */
	static TypeInfo UNOTYPEINFO[] = null;
}
