/*
 * Attribute map for an element, built from plain names; each name becomes an ODFAttrImpl bound to
 * the owning element.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;

import java.util.Collection;
import java.util.Iterator;

public class GeneralAttrSet extends ODFNamedNodeMapImpl
{
    public GeneralAttrSet(ODFElementImpl element)
    {
        // Constructor of ODFNamedNodeMapImpl
        super(element);
    }

    /**
     * Adds one attribute per element in iteration order. Every element must be a String, or a
     * ClassCastException is thrown.
     */
    public GeneralAttrSet(ODFElementImpl element, Collection c)
    {
        super(element);

        Iterator it = c.iterator();

        while (it.hasNext())
        {
            String s = (String) it.next();

            ODFAttrImpl attr = new ODFAttrImpl(s, element);
            addItem(attr);
        }
    }

    /**
     * Passes on addItem's result unchanged.
     */
    public int addAttr(String attrName)
    {
        return super.addItem(new ODFAttrImpl(attrName, (ODFNodeImpl) ownerElement));
    }
}
