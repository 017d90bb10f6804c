package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.sun.star.beans.XPropertySet;

/** Converts UNO string properties to the appropriate attr value
 * 
 *
 */
public interface StringAttrConverter {
	/**
	 * Maps an attribute value to the string stored in UNO.
	 */
	public String fromAttrValue(String value);
	
	public String fromUno(XPropertySet target) throws Exception;
	

}
