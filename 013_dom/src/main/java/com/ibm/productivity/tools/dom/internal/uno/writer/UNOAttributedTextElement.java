/*
 * Presents a UNO text range as an ODF text:span element with one text child and a text:style-name
 * attribute, each read and written live through the remote object. Content goes through XTextRange
 * getString and setString, and the style name maps to the CharStyleName property through
 * XPropertySet, so no value is held on the Java side. getAttribute and setAttribute both route to
 * getStyleName and setStyleName.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.AttributedTextElement;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Element corresponding to an XTextRange.
 * It has its own style-name attribute, which
 * in UNO is stored in the CharStyleName property
 * of this text node.
 */
public class UNOAttributedTextElement extends UNOTextPortionElement
                                      implements AttributedTextElement
{
    //Logger
    private static final ILogger LOGGER = LoggerAdvisor
    .getLogger(UNOAttributedTextElement.class);

    public UNOAttributedTextElement(InternalNode     ownerDocument,
                                    XInterface       remoteNode)
    {
        super(ownerDocument, remoteNode);
    }
    
    /**
     * Each call builds a new text node over the same remote range, so first and last child wrap
     * the same text but are not the same Java instance.
     */
    public Node getFirstChild() 
    {
        return new UNOTextNode(this, remoteNode);
    }
    
    public Node getLastChild() 
    {
        return new UNOTextNode(this, remoteNode);
    }
    
    /**
     * Always true, since getFirstChild hands back a text node in every case.
     */
    public boolean hasChildNodes() 
    {
        return true;
    }
    
    public String getNodeName()
    {
        return "text:span";
    }

    public String getAttribute(String name)
    {
        // Only text:style-name is recognised, compared without regard to case; any other name
        // yields the empty string rather than null.
        if (name.equalsIgnoreCase("text:style-name"))
        {
            return getStyleName();
        }

        return "";
    }

    public void setAttribute(String name, String value) throws DOMException 
    {
        // The attribute name is not checked: whatever name is passed, value is written into
        // CharStyleName through setStyleName.
        setStyleName(value);
    }

    public String getContent() {
        XTextRange textRange = UnoRuntime.queryInterface(
                XTextRange.class, remoteNode);
        return textRange.getString();
    }

    public void setContent(String text) {
        XTextRange textRange = UnoRuntime.queryInterface(
                XTextRange.class, remoteNode);
        textRange.setString(text);
    }

    public StyleElement getAutomaticStyle()
    {
        return new UNOTextStyleElement(null, remoteNode);
    }

    public String getStyleName() {
        // "Default" is what the caller gets when reading CharStyleName fails with either caught
        // exception, because both handlers only log and fall through to the return.
        String styleName = "Default";
        XPropertySet propertySet = UnoRuntime.queryInterface(
                XPropertySet.class, remoteNode);
        try {
            styleName = (String) propertySet
                    .getPropertyValue("CharStyleName");
        } catch (UnknownPropertyException e) {
            LOGGER.error(LogMessageFormatter.format(
                "UNO_EXCEPTION_ERR", 
                new Object[]{e.toString()}));
            e.printStackTrace();
        } catch (WrappedTargetException e) {
            LOGGER.error(LogMessageFormatter.format(
                "UNO_EXCEPTION_ERR", 
                new Object[]{e.toString()}));
            
            e.printStackTrace();
        }

        return styleName;
    }

    public void setStyleName(String styleName) {
        XPropertySet propertySet = UnoRuntime
                .queryInterface(XPropertySet.class, remoteNode);
        try {
            // Each of the four UNO failures is logged and printed but not rethrown, so the caller
            // receives no exception when the style name is rejected.
            propertySet.setPropertyValue("CharStyleName", styleName);
        } catch (UnknownPropertyException e) {
            LOGGER.error(LogMessageFormatter.format(
                "UNO_EXCEPTION_ERR", 
                new Object[]{e.toString()}));
            e.printStackTrace();
        } catch (WrappedTargetException e) {
            LOGGER.error(LogMessageFormatter.format(
                "UNO_EXCEPTION_ERR", 
                new Object[]{e.toString()}));
            e.printStackTrace();
        } catch (PropertyVetoException e) {
            LOGGER.error(LogMessageFormatter.format(
                "UNO_EXCEPTION_ERR", 
                new Object[]{e.toString()}));
            e.printStackTrace();
        } catch (com.sun.star.lang.IllegalArgumentException e) {
            LOGGER.error(LogMessageFormatter.format(
                "UNO_EXCEPTION_ERR", 
                new Object[]{e.toString()}));
            e.printStackTrace();
        }
    }
}
