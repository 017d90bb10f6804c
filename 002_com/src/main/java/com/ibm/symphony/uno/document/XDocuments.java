/*
 * Declares the UNO collection of open documents. It can close or save all of them in one call,
 * fetch one by index, or open or create one, and each of the last three returns an XDocument.
 */
package com.ibm.symphony.uno.document;

import com.ibm.symphony.uno.CallFrom;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XDocuments extends XInterface{
	/**
	 * Item, OpenDocument and AddDocument return XDocument and carry TypeInfo.INTERFACE. The close and save
	 * methods return nothing and carry 0.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
			new MethodTypeInfo( "CloseDocuments", 0, 0),
			new MethodTypeInfo( "SaveDocuments", 1, 0),
			new MethodTypeInfo( "Item", 2, TypeInfo.INTERFACE),
			new MethodTypeInfo( "OpenDocument", 3, TypeInfo.INTERFACE),
			new MethodTypeInfo( "AddDocument", 4, TypeInfo.INTERFACE),
	};
	/**
	 * Like CloseDocument and SaveDocument on a single document, these calls take a CallFrom that
	 * records where the request started.
	 */
	public void CloseDocuments(boolean showClose, CallFrom from) throws com.sun.star.uno.Exception;
	public void SaveDocuments(CallFrom from) throws com.sun.star.uno.Exception;

	/**
	 * Item declares IndexOutOfBoundsException for the index, while the other methods here declare
	 * the general UNO exception.
	 */
	public XDocument Item(int index) throws com.sun.star.lang.IndexOutOfBoundsException;
	public XDocument OpenDocument(String path, boolean readonly, CallFrom from) throws com.sun.star.uno.Exception;
	public XDocument AddDocument(String docType, boolean hidden, boolean readonly, CallFrom from) throws com.sun.star.uno.Exception;
}
