package com.ibm.symphony.uno;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XIFBase extends XInterface{
	/**
	 * These entries use flag 64 because each method returns a plain Object rather than a typed
	 * interface.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
		new MethodTypeInfo( "getUnoObj", 0, 64),
		new MethodTypeInfo( "getParentUnoObj", 1, 64),
		new MethodTypeInfo( "getRootUnoObj", 2, 64),
	};

	public Object getUnoObj();
	public Object getParentUnoObj();
	public Object getRootUnoObj();
}
