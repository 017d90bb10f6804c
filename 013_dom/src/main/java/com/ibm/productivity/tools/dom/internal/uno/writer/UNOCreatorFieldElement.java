/*
 * Exposes a UNO initial-creator text field as a text:initial-creator element with one text child.
 * The only attribute handled is text:fixed, mapped to the boolean IsFixed property and read or
 * written straight on the remote field. The visible text comes from the field's presentation
 * string, and UNO errors reach callers as DOMException NOT_SUPPORTED_ERR.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.text.XTextField;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * DOM class for the initial creator field.
 * 
 */
public class UNOCreatorFieldElement extends UNOTextPortionElement 
{
    //Logger
    private static final ILogger LOGGER = LoggerAdvisor
    .getLogger(UNOCreatorFieldElement.class);
    
    /**
     * Constructor.
     */
    public UNOCreatorFieldElement(InternalNode ownerDocument,
            XInterface remoteNode) {
        super(ownerDocument, remoteNode);
    }
    
    /**
     * A new text node over the same field is made on each call, so first and last child wrap the
     * same content.
     */
    public Node getFirstChild() 
    {
        return new UNOTextNode(this, remoteNode);
    }
    
    public Node getLastChild() 
    {
        return new UNOTextNode(this, remoteNode);
    }
    
    public boolean hasChildNodes() 
    {
        return true;
    }

    @Override
    public String getNodeName() {
        return "text:initial-creator";
    }

    @Override
    public String getAttribute(String name) {

        XPropertySet propertySet = UnoRuntime
                .queryInterface(XPropertySet.class, remoteNode);
        String result = null;

        try {
            // Names other than text:fixed, compared without regard to case, leave result null, and
            // that null is returned.
            if (name.equalsIgnoreCase("text:fixed")) {
                Object value = propertySet.getPropertyValue("IsFixed");
                // Concatenating with the empty string gives the property value's string form, so a
                // Boolean reads as "true" or "false".
                result = value + "";
            }
        } catch (UnknownPropertyException e) {
            LOGGER.error(LogMessageFormatter.format(
                    "UNO_EXCEPTION_ERR", 
                    new Object[]{e.toString()}));
            // Both UNO failures are turned into NOT_SUPPORTED_ERR, so callers only handle the DOM
            // exception type.
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter
                    .formatMessage("NOT_SUPPORTED_ERR", null));
        } catch (WrappedTargetException e) {
            LOGGER.error(LogMessageFormatter.format(
                    "UNO_EXCEPTION_ERR", 
                    new Object[]{e.toString()}));
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter
                    .formatMessage("NOT_SUPPORTED_ERR", null));
        }

        return result;
    }

    @Override
    public void setAttribute(String name, String value) throws DOMException {

        XPropertySet propertySet = UnoRuntime
                .queryInterface(XPropertySet.class, remoteNode);

        try {
            if (name.equalsIgnoreCase("text:fixed")) {
                // Boolean.valueOf never throws: "TRUE" gives true, while "yes", "1" or null give
                // false.
                Boolean boolValue = Boolean.valueOf(value);
                propertySet.setPropertyValue("IsFixed", boolValue);
            }
        } catch (Exception e) {
            // Any failure of the property write, such as a veto or a wrong type, is logged with
            // the name and value and rethrown as NOT_SUPPORTED_ERR.
            LOGGER.error(LogMessageFormatter.format(
                    "UNO_EXCEPTION_ERR", 
                    new Object[]{"set attribute for creator-field", name, value}));
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter
                    .formatMessage("NOT_SUPPORTED_ERR", null));
        }

    }

    public String getContent() {
        XTextField textField = UnoRuntime.queryInterface(
                XTextField.class, remoteNode);
        // Passing false asks for the displayed result rather than the field command, so the
        // content is the text the field shows.
        return textField.getPresentation(false);
    }

}
