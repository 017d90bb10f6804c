package com.ibm.symphony.uno.document;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTextParagraphs extends XInterface{

	/**
	 * Item returns an XTextParagraph interface, so it carries flag TypeInfo.INTERFACE.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
		new MethodTypeInfo( "Item", 0, TypeInfo.INTERFACE)
	};

	public XTextParagraph Item(int index) throws com.sun.star.lang.IndexOutOfBoundsException;

}
