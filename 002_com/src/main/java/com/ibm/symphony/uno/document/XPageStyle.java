package com.ibm.symphony.uno.document;

import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * <p> in this interface, a instance of sun page style in proxied.
 * This class will be a wrapper of the sun page style.
 * whenever you want to execute methods regarding sun there page, just call it.</p>
 *
 */
public interface XPageStyle extends XInterface{

	/**
	 * Null since the interface declares no methods beyond those inherited from XInterface.
	 */
	static TypeInfo UNOTYPEINFO[] = null;
}
