package com.ibm.symphony.uno;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XIFBase extends XInterface{
	/**
	 * These entries use flag TypeInfo.ANY because each method returns a plain Object rather than a typed
	 * interface.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
		new MethodTypeInfo( "getUnoObj", 0, TypeInfo.ANY),
		new MethodTypeInfo( "getParentUnoObj", 1, TypeInfo.ANY),
		new MethodTypeInfo( "getRootUnoObj", 2, TypeInfo.ANY),
	};

	public Object getUnoObj();
	public Object getParentUnoObj();
	public Object getRootUnoObj();
}
