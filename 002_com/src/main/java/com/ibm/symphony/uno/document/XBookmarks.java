package com.ibm.symphony.uno.document;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XBookmarks extends XInterface{
	/**
	 * Item and Add return XBookmark and carry TypeInfo.INTERFACE, the flag used throughout for interface results.
	 * Anchor flags Add's second parameter, index 1.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
			new MethodTypeInfo( "Item", 0, TypeInfo.INTERFACE),
			new MethodTypeInfo( "Add", 1, TypeInfo.INTERFACE),
			new ParameterTypeInfo( "Anchor", "Add", 1, TypeInfo.INTERFACE),
			new MethodTypeInfo( "Exists", 2, 0),
	};

	public XBookmark Item(int index) throws com.sun.star.lang.IndexOutOfBoundsException;
	public XBookmark Add(String name, XTextRange rng) throws com.sun.star.lang.IllegalArgumentException,com.sun.star.uno.Exception;
	public boolean Exists(String name);
}
