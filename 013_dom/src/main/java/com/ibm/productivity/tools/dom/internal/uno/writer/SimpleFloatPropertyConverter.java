/*
 * Maps a DOM attribute to one float UNO property. Writes pass through the inherited one-argument
 * hook to Float.parseFloat and are boxed for setValue. Reads go getValue, then fromUno, then
 * convertFloat.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.sun.star.beans.XPropertySet;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.Exception;

import org.w3c.dom.DOMException;

/** Convert between a simple float uno property value and ODF attribute
 * 
 *
 */
public class SimpleFloatPropertyConverter extends SimpleSingleUnoPropertyAttrConverter
	implements FloatAttrConverter {
	
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(SimpleFloatPropertyConverter.class);	
	
	protected SimpleFloatPropertyConverter(String unoPropertyName) {
		super(unoPropertyName);
	}

	protected Object convertToUnoObjectValue(String domValue) {
		// A string that Float.parseFloat rejects throws NumberFormatException, which setValue's
		// UNO-only catch does not intercept.
		return new Float(convertDomValue(domValue));
	}

	
	public float convertDomValue(String domValue) {
		return Float.parseFloat(domValue);	
	}


	public float fromUno(XPropertySet target) throws Exception {
		return AnyConverter.toFloat(target.getPropertyValue(unoPropertyName));

	}

	
	public String getValue(String domName, XPropertySet target) throws DOMException {
		// UNO failures are logged and rethrown as an unchecked IllegalArgumentException.
		try {
			float value = fromUno(target);
			return convertFloat(value);
		} catch (Exception unoException) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {unoException.toString()}) );
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Uses Java's float text form, so 12.5f gives "12.5" and 3f gives "3.0"; a subclass can
	 * override this for another format.
	 */
	protected String convertFloat(float v) {
		return String.valueOf(v);
	}

}
