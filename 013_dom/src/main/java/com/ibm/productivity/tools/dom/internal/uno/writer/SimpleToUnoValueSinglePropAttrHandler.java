package com.ibm.productivity.tools.dom.internal.uno.writer;

import org.w3c.dom.Element;

/** Converts DOM attr value into a UNO Object value.
 * 
 *
 */
public abstract class SimpleToUnoValueSinglePropAttrHandler
	extends SinglePropertyAttrHandler {

	protected SimpleToUnoValueSinglePropAttrHandler(String unoPropertyName) {
		super(unoPropertyName);
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.uno.writer.SinglePropertyAttrHandler#convertToUnoObjectValue(java.lang.String, java.lang.String, org.w3c.dom.Element)
	 */
	protected Object convertToUnoObjectValue(String domName, String domValue,
			Element target) {
		// Same shape as SimpleSingleUnoPropertyAttrConverter: domName and the element are dropped
		// before the value-only conversion.
		return convertToUnoObjectValue(domValue);
	}
	
	/** Used to implement the conversion in the individual handler.
	 * 
	 */
	protected abstract Object convertToUnoObjectValue(String domValue);

}
