package com.ibm.symphony.uno.document;

import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * <p> in this interface, a instance of sun layouttable cell style collection in proxied.
 * This class will be a wrapper of the sun cell style collection.
 * whenever you want to execute methods regarding sun there cell style, just call it.</p>
 *
 */
public interface XTextTableCells extends XInterface{
	/**
	 * Item returns an XTextTableCell interface, so its entry carries flag TypeInfo.INTERFACE.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[] {
		new MethodTypeInfo("Item", 0, TypeInfo.INTERFACE),
	};

	/**
	 * Indices outside the collection are declared to raise IndexOutOfBoundsException.
	 */
	public XTextTableCell Item(int index) throws WrappedTargetException, com.sun.star.lang.IndexOutOfBoundsException;
}
