/*
 * Declares the UNO document interface for closing, saving, saving to a path, exporting to PDF,
 * printing, showing or hiding the edit area, and replacing all matches of a string. The close and
 * save calls take a CallFrom, which records whether the request came from Java, from another
 * process or from native code.
 */
package com.ibm.symphony.uno.document;

import com.ibm.symphony.uno.CallFrom;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XDocument extends XInterface{
	/**
	 * Entries 0 through 6 follow the declaration order below. Each carries flag 0 because no
	 * method here returns an interface.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
			new MethodTypeInfo( "CloseDocument", 0, 0),
			new MethodTypeInfo( "ExportPDF", 1, 0),
			new MethodTypeInfo( "Print", 2, 0),
			new MethodTypeInfo( "SetEditAreaVisible", 3, 0),
			new MethodTypeInfo( "SaveAsDocument", 4, 0),
			new MethodTypeInfo( "SaveDocument", 5, 0),
			new MethodTypeInfo( "ReplaceAll", 6, 0),
	};
	/**
	 * Passing CallFrom.getDefault() marks the call as coming from JavaClient.
	 */
	public void CloseDocument(boolean showClose, CallFrom from) throws WrappedTargetException,com.sun.star.uno.Exception;
	public void ExportPDF(String path) throws WrappedTargetException,com.sun.star.uno.Exception;
	public void Print(int numCopies, String range,  boolean sort) throws WrappedTargetException,com.sun.star.uno.Exception;
	public void SetEditAreaVisible(boolean bVisible) throws WrappedTargetException,com.sun.star.uno.Exception;
	public void SaveAsDocument(String bWord, String path, CallFrom from) throws WrappedTargetException,com.sun.star.uno.Exception;
	public void SaveDocument(CallFrom from) throws WrappedTargetException,com.sun.star.uno.Exception;
	public int ReplaceAll(String find, String replace, boolean matchCase);
}
