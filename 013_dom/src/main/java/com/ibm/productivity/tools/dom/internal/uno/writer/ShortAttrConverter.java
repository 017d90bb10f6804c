/*
 * Contract for short attributes: read a short from a UNO property set, or parse one from a DOM
 * attribute string.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.sun.star.beans.XPropertySet;

import org.w3c.dom.Element;

public interface ShortAttrConverter {
	
	public short fromUno(String domName, XPropertySet target) throws Exception  ;
	
	public short convertDomValue(String domValue, String domName, Element target) 
		throws Exception ;
	
}
