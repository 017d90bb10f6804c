package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.sun.star.beans.XPropertySet;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * Interface used for translating ODF attribute values to UNO
 * property values and vice versa.
 *
 */
public interface UNODOMAttrHandler
{


    /**
       * Retrieve the attribute named by name for the element represented by
       * uno.
       *
       * @param name The name of the attribute to retrieve
       * @param uno The UNO object whose property will be retireved.
       * @return Return the UNO property corresponding to name as an ODF
       * attribute value.
       */
    public String getValue(String          name, 
                           XPropertySet uno) throws DOMException;

    /**
       * set the attribute named by name for the element represented by
       * uno.
     * 
     * @param name The name of the attribute to be set.
     * @param value The new attribute's value.
     * @param uno The UNO component that the attribute is set on.
     * @param node The <a>Element</a> owner of the attribute to set
       *
     * @throws DOMException if the value cannot be set for the attribute.
       */
    public void setValue(String         name, 
                         String         value, 
                         XPropertySet   uno,
                         Element        node) throws DOMException;
}
