package com.ibm.symphony.uno.document;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTextGraphics extends XInterface{
	/**
	 * Range is Add's second parameter, index 1, between the name and url strings. Only it needs
	 * flag TypeInfo.INTERFACE.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
			new MethodTypeInfo( "Item", 0, TypeInfo.INTERFACE),
			new MethodTypeInfo( "Add", 1, TypeInfo.INTERFACE),
			new ParameterTypeInfo("Range", "Add", 1, TypeInfo.INTERFACE),
	};

	public XTextGraphic Item(int index) throws com.sun.star.lang.IndexOutOfBoundsException;
	public XTextGraphic Add(String name, XTextRange range,String url) throws com.sun.star.lang.IllegalArgumentException,com.sun.star.uno.Exception;
}
