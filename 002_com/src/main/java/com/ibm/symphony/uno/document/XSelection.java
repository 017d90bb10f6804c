package com.ibm.symphony.uno.document;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * <p> in this interface, a instance of sun text cursor in proxied.
 * This class will be a wrapper of the sun text cursor.
 * whenever you want to execute methods regarding sun there text cursor, just call it.</p>
 *
 */
public interface XSelection extends XInterface{

	/**
	 * Start and End are SetRange's parameters 0 and 1. Both carry TypeInfo.INTERFACE because they are XTextRange
	 * interfaces. Cut, Copy, Paste and InsertHyperLink take no interface arguments, so they need
	 * no parameter entries. Keep these indices in step with the declaration order below.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
			new MethodTypeInfo("Cut", 0, 0),
			new MethodTypeInfo( "Copy", 1, 0),
			new MethodTypeInfo( "Paste", 2, 0),
			new MethodTypeInfo( "SetRange", 3, 0),
			new ParameterTypeInfo( "Start", "SetRange", 0, TypeInfo.INTERFACE),
			new ParameterTypeInfo( "End", "SetRange", 1, TypeInfo.INTERFACE),
			new MethodTypeInfo( "InsertHyperLink", 4, 0),
	};

	/**
	 * <p> copy some data from current document to clipboard, and delete it from document. </p>
	 */
	public void Cut();

	/**
	 * <p> copy some data from current document to clipboard. </p>
	 */
	public void Copy();

	/**
	 * <p> Paste data from clipboard to document. </p>
	 */
	public void Paste();

	/**
	 * <p> set range of document as two text ranges. </p>
	 * @throws com.sun.star.uno.Exception
	 * @throws com.sun.star.lang.IllegalArgumentException
	 * @param start start range of the document to be selected.
	 * @param end end range of the document to be selected.
	 */
	public void SetRange(XTextRange start, XTextRange end) throws com.sun.star.lang.IllegalArgumentException,com.sun.star.uno.Exception;

	/**
	 * <p> insert hyperlink at selected position with given url. </p>
	 * @param url url link
	 * @param name name of the link
	 */
	public void InsertHyperLink(String url, String name);
}
