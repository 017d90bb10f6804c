/*
 * Declares the UNO text table interface. Borders returns an XBorder for an index, two getters
 * reach a cell either by name or by row and column, and Remove takes no arguments and returns
 * nothing.
 */
package com.ibm.symphony.uno.document;

import com.ibm.symphony.uno.XBorder;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTextTable extends XInterface{
	/**
	 * Borders and both cell getters return interfaces and carry TypeInfo.INTERFACE. Remove returns void and
	 * carries 0.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[] {
			new MethodTypeInfo("Borders", 0,TypeInfo.INTERFACE),
			new MethodTypeInfo("GetCellByName", 1,TypeInfo.INTERFACE),
			new MethodTypeInfo("GetCellByPosition", 2,TypeInfo.INTERFACE),
			new MethodTypeInfo("Remove", 3,0),
	};
	
	public XBorder Borders(int index) throws WrappedTargetException,com.sun.star.uno.Exception;
	public XTextTableCell GetCellByName(String cellName) throws WrappedTargetException, com.sun.star.lang.IllegalArgumentException,com.sun.star.uno.Exception;
	/**
	 * GetCellByPosition takes the row first, then the column. It is the only method here that does
	 * not declare the general UNO exception, and it declares IndexOutOfBoundsException instead.
	 */
	public XTextTableCell GetCellByPosition(int row, int col) throws WrappedTargetException, com.sun.star.lang.IndexOutOfBoundsException;
	
	public void Remove() throws WrappedTargetException,com.sun.star.uno.Exception;
}
