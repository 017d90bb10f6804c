/*
 * Maps a DOM attribute to one boolean UNO property in both directions. Writing goes through the
 * inherited setValue, which calls convertToUnoObjectValue, which parses the string with
 * ODFBoolean. Reading goes getValue, then fromUno, then convertBoolean.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.sun.star.beans.XPropertySet;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.Exception;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/** Converts an True/False ODF attribute value into the
 *  appropriate boolean UNO value.
 * 
 *
 */
public class SimpleBoolUnoPropertyConverter extends SinglePropertyAttrHandler 
	implements BoolAttrConverter {
    
    private static final ILogger LOGGER = LoggerAdvisor.getLogger(SimpleBoolUnoPropertyConverter.class);

    
	protected SimpleBoolUnoPropertyConverter(String unoPropertyName) {
		super(unoPropertyName);
	}

	protected Object convertToUnoObjectValue(String domName, String domValue,
			Element target) {
		// The parsed value is boxed because setPropertyValue takes an Object; domName and target
		// are not used.
		return new Boolean(convertDomValue(domValue));	
	}
	
	/** Converts a true/false string to a boolean
	 * 
	 */
	public boolean convertDomValue(String domValue) {
		return ODFBoolean.parse(domValue);
	}

	public boolean fromUno(XPropertySet target) throws Exception {
		return AnyConverter.toBoolean(target.getPropertyValue(unoPropertyName));
	}

	
	public String getValue(String domName, XPropertySet target)
			throws DOMException {
		// A UNO exception from reading or converting the property is logged as text and replaced
		// by an unchecked IllegalArgumentException, without the original as its cause.
		try {
			boolean value = fromUno(target);
			return convertBoolean(value);
		} catch (Exception unoException) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {unoException.toString()}));

			throw new IllegalArgumentException();
		}
	}
	
	
	/**
	 * Always yields lowercase text, so a stored true becomes "true" and false becomes "false".
	 */
	protected String convertBoolean(boolean value) {
		return ((value) ? "true" : "false");	
	}

	
}
