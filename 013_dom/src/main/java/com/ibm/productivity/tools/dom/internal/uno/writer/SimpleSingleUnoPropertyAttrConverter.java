/*
 * Narrows the three-argument conversion hook of SinglePropertyAttrHandler to one that sees only
 * the attribute string, so subclasses such as the float and string converters implement a
 * single-argument method.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import org.w3c.dom.Element;

/** Converts DOM attribute values into single UNO properties
 * 
 * 
 */
public abstract class SimpleSingleUnoPropertyAttrConverter extends SinglePropertyAttrHandler {

    protected SimpleSingleUnoPropertyAttrConverter(String unoPropertyName) {
        super(unoPropertyName);
    }

    /* (non-Javadoc)
     * @see com.ibm.productivity.tools.dom.internal.uno.writer.SinglePropertyAttrHandler#convertToUnoObjectValue(java.lang.String, java.lang.String, org.w3c.dom.Element)
     */
    protected Object convertToUnoObjectValue(String domName, String domValue, Element target) {
        // The attribute name and element are dropped here.
        return convertToUnoObjectValue(domValue);
    }
    
    protected abstract Object convertToUnoObjectValue(String domValue);

}
