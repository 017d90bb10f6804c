/*
 * Maps a DOM attribute to one short UNO property. Writes go from convertToUnoObjectValue to the
 * three-argument convertDomValue to Short.parseShort, and setValue stores the boxed Short. Reads
 * go from getValue to fromUno(domName, target) to AnyConverter.toShort, then through converShort
 * to convertShort. The overloads that take domName pass straight through here, so subclasses can
 * override them to vary behaviour per attribute name.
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

/** Converts ODF Attribute String values to a Single short property value (Uno)
 * 
 *
 */
public class SingleShortPropertyAttrConverter  extends SinglePropertyAttrHandler implements ShortAttrConverter {
	
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(SingleShortPropertyAttrConverter.class);


	protected SingleShortPropertyAttrConverter(String unoPropertyName) {
		super(unoPropertyName);
	}

	protected Object convertToUnoObjectValue(String domValue, String domName,
			Element target) throws Exception {
		return new Short(convertDomValue(domValue, domName, target));
	}

    

    public String getValue(String domName, XPropertySet target) throws DOMException {
		try {
			// UNO failures are logged and replaced by an unchecked IllegalArgumentException.
			short value = fromUno(domName, target);
			
			return converShort(domName, value);
		} catch (Exception unoException) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {unoException.toString()}) );

			throw new IllegalArgumentException();
		}
    	
    }
    
    
	/**
	 * Attribute-aware formatting hook; the default ignores domName and uses decimal text, e.g. 12
	 * gives "12".
	 */
	protected String converShort(String domName, short value) {
		return convertShort(value);	
	}

	protected String convertShort(short value) {
		return String.valueOf(value);	
	}

	/**
	 * Ignores domName and reads the configured property.
	 */
	public short fromUno(String domName, XPropertySet target) throws Exception {
		return fromUno(target);
	}

	public short fromUno(XPropertySet target) throws Exception {
		return AnyConverter.toShort(target.getPropertyValue(unoPropertyName));
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.uno.writer.ShortAttrConverter#convertDomValue(java.lang.String, java.lang.String, org.w3c.dom.Element)
	 */
	public short convertDomValue(String domName, String domValue, Element target)
			throws Exception {
				
		// The element is not consulted; parsing is left to the one-argument overload.
		return convertDomValue(domValue);
	}
	
	
	public short convertDomValue(String domName) {    	
		// Accepts -32768 to 32767; "40000" or "1.5" throws NumberFormatException, which setValue's
		// UNO catch does not intercept.
		return Short.parseShort(domName);
	}


}
