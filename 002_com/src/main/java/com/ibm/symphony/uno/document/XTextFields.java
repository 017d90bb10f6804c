/*
 * Declares the UNO text field collection. Item fetches a field by index, and Add creates one from
 * its content and type at an anchor range.
 */
package com.ibm.symphony.uno.document;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTextFields extends XInterface{
	/**
	 * Anchor is Add's third parameter, index 2, and carries TypeInfo.INTERFACE because it is an
	 * XTextRange.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
			new MethodTypeInfo( "Item", 0, TypeInfo.INTERFACE),
			new MethodTypeInfo( "Add", 1, TypeInfo.INTERFACE),
			new ParameterTypeInfo( "Anchor", "Add", 2, TypeInfo.INTERFACE),
	};

	public XTextField Item(int index)throws com.sun.star.lang.IndexOutOfBoundsException;
	public XTextField Add(String content, String type, XTextRange anchor) throws com.sun.star.lang.IllegalArgumentException,com.sun.star.uno.Exception;
}
