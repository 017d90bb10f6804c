package com.ibm.productivity.tools.dom.internal.uno.writer;

/** Color conversions between uno color and html color representation
 * 
 *
 */
class SimpleColorAttrHandler extends SimpleIntUnoPropertyConverter {

	protected SimpleColorAttrHandler(String unoPropertyName) {
		super(unoPropertyName);
	}

	/**
	 * Overriding both hooks sends the int converter's getValue and setValue through
	 * ColorConverter.
	 */
	protected String convertUnoValue(int unoValue) {
		return ColorConverter.convert(unoValue);
	}

	public int convertDomValue(String domValue) {
       return ColorConverter.convert(domValue);
	}

}
