/*
 * Declares the UNO text table collection. Item fetches a table by index, and Add inserts a table
 * at a range with given column and row counts.
 */
package com.ibm.symphony.uno.document;

import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTextTables extends XInterface{
	/**
	 * pos is Add's first parameter, index 0, and carries TypeInfo.INTERFACE as an XTextRange.
	 * Columns and rows are plain ints, so they need no entry.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[] {
		new MethodTypeInfo("Item", 0, TypeInfo.INTERFACE),
		new MethodTypeInfo("Add", 1, TypeInfo.INTERFACE),
		new ParameterTypeInfo("pos", "Add", 0, TypeInfo.INTERFACE)
	};


	public XTextTable Item(int i) throws com.sun.star.lang.IndexOutOfBoundsException, WrappedTargetException,com.sun.star.uno.Exception;
	public XTextTable Add(XTextRange pos, int columns, int rows) throws WrappedTargetException,com.sun.star.uno.Exception;
}
