/*
 * Maps a DOM attribute to one int UNO property. Writing parses with Integer.parseInt and boxes the
 * result for setValue. Reading fetches the value through AnyConverter.toInt and formats it with
 * convertUnoValue. A subclass overrides that hook to change only the text form, as
 * SimpleColorAttrHandler does with ColorConverter.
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

/** Converts simple int based uno property attributes
 * 
 *
 */
public class SimpleIntUnoPropertyConverter extends SinglePropertyAttrHandler
	implements IntAttrConverter {
	
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(SimpleIntUnoPropertyConverter.class);

	protected SimpleIntUnoPropertyConverter(String unoPropertyName) {
		super(unoPropertyName);
	}

	/**
	 * Default decimal form, e.g. 42 gives "42" and -7 gives "-7".
	 */
	protected String convertUnoValue(int uno) {
		return String.valueOf(uno);
	}
	
	
	protected Object convertToUnoObjectValue(String domName, String domValue,
			Element target) {
		return new Integer(convertDomValue(domValue));
	}
	
	/** Get an int value from ODF/DOM Attributes
	 * 
	 * @param domValue attribute value from the element
	 * @return int value
	 */
	public int convertDomValue(String domValue) {
		// Decimal only: "42" gives 42, while "4.2" or a value beyond the int range throws
		// NumberFormatException, which escapes setValue's UNO catch.
		return Integer.parseInt(domValue);
	}


	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.uno.writer.IntAttrConverter#fromUno(com.sun.star.beans.XPropertySet)
	 */
	public int fromUno(XPropertySet target) throws Exception {
		return AnyConverter.toInt(target.getPropertyValue(unoPropertyName));	
	}

	
	public String getValue(String domName, XPropertySet target) throws DOMException {
		// UNO failures are logged and replaced by an unchecked IllegalArgumentException; the
		// original exception is not attached.
		try {
			return convertUnoValue(fromUno(target));
		} catch (Exception unoException) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {unoException.toString()}));

			throw new IllegalArgumentException();
		}
	}
}
