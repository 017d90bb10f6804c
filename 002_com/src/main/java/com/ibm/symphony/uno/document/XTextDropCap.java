/*
 * Declares a UNO drop-cap interface with Enable and Clear calls, either of which may fail with a
 * wrapped or plain UNO exception.
 */
package com.ibm.symphony.uno.document;

import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTextDropCap extends XInterface{
	/**
	 * Neither method returns a value, so both entries carry flag 0.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
		new MethodTypeInfo( "Enable", 0, 0),
		new MethodTypeInfo( "Clear", 1, 0),
	};

	public void Enable() throws WrappedTargetException,com.sun.star.uno.Exception;
	public void Clear() throws WrappedTargetException,com.sun.star.uno.Exception;

}
