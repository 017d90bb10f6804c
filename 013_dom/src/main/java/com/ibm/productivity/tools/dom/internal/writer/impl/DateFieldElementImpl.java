/*
 * Text date field element, node name text:date. Its adjust, value and fixed settings are stored as
 * attributes in an ODFDateFieldAttrSet built on first use. It takes no children: insertBefore and
 * replaceChild return null without change. It may always be attached, its style setters do nothing
 * and its style getters return null.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.textfield.DateFieldElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFDateFieldAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DateFieldElementImpl extends TextPortionElementImpl implements DateFieldElement
{

    public DateFieldElementImpl(ODFNodeImpl parent, InternalElement remote)
    {
        super(parent, remote);
    }

    public String getDateAdjust()
    {
        return getAttribute("text:date-adjust");
    }

    public String getDateValue()
    {
        return getAttribute("text:date-value");
    }

    public boolean getFixed()
    {
        // Boolean.valueOf is true only for "true" in any case, so a missing attribute or a value
        // such as "1" reads as false.
        return Boolean.valueOf(getAttribute("text:fixed")).booleanValue();
    }

    public void setDateAdjust(String adjust)
    {
        setAttribute("text:date-adjust", adjust);
    }

    public void setDateValue(String value) throws DOMException
    {
        setAttribute("text:date-value", value);
    }

    public void setFixed(boolean fixed)
    {
        // Stores the literal "true" or "false", which getFixed reads back.
        setAttribute("text:fixed", Boolean.toString(fixed));
    }

    public String getNodeName()
    {
        return "text:date";
    }

    public NamedNodeMap getAttributes()
    {
        if (attributes == null)
            attributes = new ODFDateFieldAttrSet(this);

        return attributes;
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException
    {
        return null;
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException
    {
        return null;
    }

    protected boolean canBeAttached()
    {
        return true;
    }

    public StyleElement getAutomaticStyle()
    {
        return null;
    }

    public String getStyleName()
    {
        return null;
    }

    public void setAutomaticStyle(StyleElement styledElement)
    {
    }

    public void setStyleName(String name)
    {
    }
}
