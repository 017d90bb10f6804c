package com.ibm.symphony.uno.document;

import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.ParameterTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XTextRange extends XInterface{
	/**
	 * pos is InsertBreak's parameter 0 and carries TypeInfo.INTERFACE as an XTextRange. tableOrSection carries TypeInfo.ANY
	 * because it is declared as Object, which lets it accept a paragraph, table or section.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
			new MethodTypeInfo( "ImportFile", 0, 0),
			new MethodTypeInfo( "InsertAfter", 1, 0),
			new MethodTypeInfo( "InsertBefore", 2, 0),
			new MethodTypeInfo( "InsertBreak", 3, 0),
			new ParameterTypeInfo("pos", "InsertBreak", 0, TypeInfo.INTERFACE),
			new MethodTypeInfo( "InsertParagraph", 4, TypeInfo.INTERFACE),
			new ParameterTypeInfo("tableOrSection", "InsertParagraph", 0, TypeInfo.ANY)
	};
	public void ImportFile(String path) throws com.sun.star.uno.Exception;
	public void InsertAfter(String text) throws com.sun.star.uno.Exception;
	public void InsertBefore(String text) throws com.sun.star.uno.Exception;
	/**
	 * breakType is a plain int, so only pos needs a parameter entry.
	 */
	public void InsertBreak(XTextRange pos, int breakType) throws com.sun.star.uno.Exception;
	/**
	 * <p> Inserts a paragraph after a paragraph, a table, or a text section.
	 * @param tableOrSection 
	 * the paragraph, table or text section after which the new paragraph is inserted
	 * @param insertParagraphMark Indicates if a new line is to be appended
	 * @return the inserted XTextParagraph
	 **/
	public XTextParagraph InsertParagraph(Object tableOrSection, boolean insertParagraphMark) throws WrappedTargetException, com.sun.star.lang.IllegalArgumentException,com.sun.star.uno.Exception;
}
