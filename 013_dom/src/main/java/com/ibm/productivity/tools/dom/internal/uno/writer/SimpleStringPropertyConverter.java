/*
 * Maps a DOM attribute to one string UNO property with no transformation. The attribute text is
 * written as-is, and the property value is read back with AnyConverter.toString.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.sun.star.beans.XPropertySet;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.Exception;

import org.w3c.dom.DOMException;

/**
 * Used where the UNO property is itself a string. Its constructor is public, unlike the protected
 * constructors of the other converters here.
 */
public class SimpleStringPropertyConverter 
	extends SimpleSingleUnoPropertyAttrConverter 
	implements StringAttrConverter {
	
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(SimpleStringPropertyConverter.class);

	public SimpleStringPropertyConverter(String property) {
		super(property);
	}
	
	protected Object convertToUnoObjectValue(String domValue) {
		return domValue;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.uno.writer.StringAttrConverter#fromAttrValue(java.lang.String)
	 */
	public String fromAttrValue(String domValue) {
		return domValue;
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.uno.writer.StringAttrConverter#fromUno(com.sun.star.beans.XPropertySet)
	 */
	public String fromUno(XPropertySet target) throws Exception {
		// AnyConverter.toString throws a UNO IllegalArgumentException if the property does not
		// hold a string, and getValue catches that.
		return AnyConverter.toString(target.getPropertyValue(unoPropertyName));
	}
	
	public String getValue(String domName, XPropertySet target) throws DOMException {
		// Read failures are logged and replaced by an unchecked IllegalArgumentException.
		try {
			return fromUno(target);
		} catch (Exception unoException) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {unoException.toString()}) );	

			throw new IllegalArgumentException();
		}
	}
	
	
}
