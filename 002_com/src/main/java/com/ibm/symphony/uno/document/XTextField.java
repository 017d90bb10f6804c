/*
 * Declares a UNO text field interface whose only method, Remove, may fail with a UNO exception.
 */
package com.ibm.symphony.uno.document;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTextField extends XInterface{
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
			new MethodTypeInfo( "Remove", 0, 0),
	};

	public void Remove() throws com.sun.star.uno.Exception;
}
