package com.ibm.symphony.uno.document;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * <p> in this interface, a instance of sun table column collection in proxied.
 * This class will be a wrapper of the sun column collection.
 * whenever you want to execute methods regarding sun there column, just call it.</p>
 *
 */
public interface XTextTableColumns extends XInterface{
	
	/**
	 * Item and Add return XTextTableColumn and carry TypeInfo.INTERFACE. Remove returns void and carries 0.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
		new MethodTypeInfo( "Item", 0, TypeInfo.INTERFACE),
		new MethodTypeInfo( "Add", 1, TypeInfo.INTERFACE),
		new MethodTypeInfo( "Remove", 2, 0),
	};
	
	public XTextTableColumn Item(int index) throws com.sun.star.lang.IndexOutOfBoundsException;
	/**
	 * Add and Remove both take a starting column index followed by a column count.
	 */
	public XTextTableColumn Add(int colIndex, int numCols) throws com.sun.star.uno.Exception;
	public void Remove(int colIndex, int numCols) throws com.sun.star.uno.Exception;
}
