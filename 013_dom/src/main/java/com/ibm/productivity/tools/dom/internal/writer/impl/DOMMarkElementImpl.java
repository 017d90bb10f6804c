/*
 * Marks a position in the text under the node name DOM_MARK. It has no attributes, ignores change
 * notifications, and returns false from attach, detach and canBeAttached.
 * DrawFrameElementImpl.attach stops its backward sibling walk at such a mark.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DOMMarkElementImpl extends TextPortionElementImpl implements DocumentFragment
{

    public DOMMarkElementImpl(ODFNodeImpl parent, InternalElement remote)
    {
        super(parent, remote);
    }

    public String getNodeName()
    {
        return "DOM_MARK";
    }

    public void modified(Node node)
    {
    }

    public NamedNodeMap getAttributes()
    {
        return null;
    }

    protected boolean canBeAttached()
    {
        return false;
    }

    public boolean attach(ODFNodeImpl parent, ODFNodeImpl refChild)
    {
        return false;
    }

    public boolean detach()
    {
        return false;
    }
}
