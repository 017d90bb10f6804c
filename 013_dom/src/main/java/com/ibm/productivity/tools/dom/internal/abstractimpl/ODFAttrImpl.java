/*
 * Holds one named attribute of a DOM element and sends its value to the owner's internal element
 * whenever there is one. ownerInternal chooses the mode on every call. When the owner node's
 * internal node is an InternalElement, getValue and setValue go straight to that element's
 * getAttribute and setAttribute; otherwise the string is kept in value. detach copies the live
 * value into value, and attach writes it back once the new owner has an internal element, so
 * detach must run before attach for the value to carry over.
 */
package com.ibm.productivity.tools.dom.internal.abstractimpl;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;

/**
 * An attribute of a DOM element. While its element is attached the value is read and written
 * through the element's internal node; while detached it is kept here and written to the
 * internal node when the element is attached.
 */
public class ODFAttrImpl extends ODFNodeImpl implements Attr
{
    private final String name;
    /**
     * Null until it is set while detached or copied in by detach; it is read only while no
     * internal element can be reached.
     */
    private String value = null;

    public ODFAttrImpl(String name, ODFNodeImpl owner)
    {
        super(owner, (InternalNode) null);
        this.name = name;
    }

    /**
     * Null when there is no owner or when the owner's internal node is not an InternalElement;
     * every accessor uses this test to choose between the element and the local value.
     */
    private InternalElement ownerInternal()
    {
        return ownerNode != null && ownerNode.getInternalNode() instanceof InternalElement
            ? (InternalElement) ownerNode.getInternalNode() : null;
    }

    /** Joins this attribute to its attached element, writing a value set while detached. */
    public boolean attach(ODFNodeImpl owner, ODFNodeImpl sibling)
    {
        this.ownerNode = owner;
        InternalElement element = ownerInternal();
        if (element != null && value != null)
            element.setAttribute(name, value);
        return element != null;
    }

    /** Keeps the element's current value here, for the time its element is detached. */
    public boolean detach()
    {
        InternalElement element = ownerInternal();
        if (element != null)
            value = element.getAttribute(name);
        return true;
    }

    public short getNodeType()
    {
        return ATTRIBUTE_NODE;
    }

    public String getNodeName()
    {
        return name;
    }

    public String getNodeValue() throws DOMException
    {
        return getValue();
    }

    public void setNodeValue(String nodeValue) throws DOMException
    {
        setValue(nodeValue);
    }

    public org.w3c.dom.NamedNodeMap getAttributes()
    {
        return null;
    }

    public String getName()
    {
        return name;
    }

    public boolean getSpecified()
    {
        return true;
    }

    public String getValue()
    {
        InternalElement element = ownerInternal();
        return element != null ? element.getAttribute(name) : value;
    }

    public void setValue(String value) throws DOMException
    {
        InternalElement element = ownerInternal();
        if (element != null)
            element.setAttribute(name, value);
        else
            this.value = value;
    }

    public Element getOwnerElement()
    {
        return ownerNode instanceof Element ? (Element) ownerNode : null;
    }

    public TypeInfo getSchemaTypeInfo()
    {
        return null;
    }

    public boolean isId()
    {
        return false;
    }
}
