/*
 * Declares the UNO text section collection, where Item fetches a section by index and Add creates
 * a named section at a range.
 */
package com.ibm.symphony.uno.document;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTextSections extends XInterface{
	/**
	 * pos is Add's second parameter, index 1, and sits between the name and the int index. Only
	 * pos needs TypeInfo.INTERFACE.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[] {
			new MethodTypeInfo("Item", 0, TypeInfo.INTERFACE),
			new MethodTypeInfo( "Add", 1, TypeInfo.INTERFACE),
			new ParameterTypeInfo("pos", "Add", 1, TypeInfo.INTERFACE),
	};
	public XTextSection Item(int i) throws com.sun.star.lang.IndexOutOfBoundsException;
	public XTextSection Add(String name, XTextRange pos, int index) throws com.sun.star.lang.IllegalArgumentException,com.sun.star.uno.Exception;
}
