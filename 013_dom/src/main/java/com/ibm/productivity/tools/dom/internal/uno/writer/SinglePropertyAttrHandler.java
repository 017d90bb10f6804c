/*
 * Base for handlers that store one DOM attribute in exactly one named UNO property. Subclasses
 * supply convertToUnoObjectValue; setValue calls it, then writes the result to the property named
 * at construction.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.sun.star.beans.XPropertySet;
import com.sun.star.uno.Exception;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/** Attribute handler for ODF/UNO Attributes which map to a single UNO property.
 * 
 * 
 */
public abstract class SinglePropertyAttrHandler implements UNODOMAttrHandler {
	
    /**
     * Name of the UNO property that both reads and writes use; subclasses read it directly.
     */
    protected String unoPropertyName;
    
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(SinglePropertyAttrHandler.class);


    protected SinglePropertyAttrHandler(String unoPropertyName) {
        this.unoPropertyName = unoPropertyName;
    }
    
    public void setValue(String domValue, String domName, XPropertySet target, Element domElement) throws DOMException{
        try {
            // Conversion runs before the write, so an unchecked parsing error propagates
            // unchanged. UNO errors from setPropertyValue, such as an unknown property, a veto or
            // a wrong type, are logged and turned into IllegalArgumentException.
            target.setPropertyValue(unoPropertyName, convertToUnoObjectValue(domValue, domName, domElement));
        } catch (Exception unoException) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {domElement.toString()}) );
			throw new IllegalArgumentException();
        }
        
    }
    
    protected abstract Object convertToUnoObjectValue(String domValue, String domName, Element target) throws Exception;

}
