package com.ibm.symphony.uno.document;

import com.ibm.symphony.uno.XBorder;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * <p> in this interface, a instance of sun layouttable cell style in proxied.
 * This class will be a wrapper of the sun cell style.
 * whenever you want to execute methods regarding sun there cell style, just call it.</p>
 *
 */
public interface XTextTableCell extends XInterface{
	/**
	 * Borders returns an XBorder interface, so its entry carries flag TypeInfo.INTERFACE.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[] {
		new MethodTypeInfo("Borders", 0, TypeInfo.INTERFACE),
	};

	/**
	 * The int layoutBorder selects the border. A value out of range is declared to raise
	 * IndexOutOfBoundsException.
	 */
	public XBorder Borders(int layoutBorder) throws WrappedTargetException, com.sun.star.lang.IndexOutOfBoundsException,com.sun.star.uno.Exception;
}
