/*
 * Image frame element, node name draw:frame, whose single child is a draw:image element sharing
 * the frame's internal node. attach creates the remote frame through the owner document's
 * createElement, which in WriterDocument yields a TextGraphicObject. It inserts that frame under
 * the parent's internal node, then moves earlier siblings into the frame. Size, anchor and name
 * are plain attributes held in an ODFDrawFrameAttrSet. Once attached, the frame cannot be
 * detached, and removing or replacing children returns null without change.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.DrawFrameElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFDrawFrameAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalDocument;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNODrawFrameElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DrawFrameElementImpl extends ODFElementImpl implements DrawFrameElement
{
    private DrawImageElementImpl drawImageElem;

    public DrawFrameElementImpl(ODFNodeImpl parent, InternalElement remote)
    {
        super(parent, remote);
    }

    public String getNodeName()
    {
        return "draw:frame";
    }

    public NamedNodeMap getAttributes()
    {
        if (attributes == null)
            attributes = new ODFDrawFrameAttrSet(this);

        return attributes;
    }

    /**
     * Returns false if already attached, otherwise true once the new internal frame is inserted.
     * The insertion point is refChild's internal node, or null when refChild is null.
     */
    public boolean attach(ODFNodeImpl parent, ODFNodeImpl refChild)
    {
        if (isAttached())
            return false;

        InternalDocument doc = (InternalDocument) parent.getInternalNode().getOwnerDocument();
        UNODrawFrameElement newInternalChild = null;
        ODFNodeImpl child = null;
        InternalNode refNode = (refChild == null) ? null : refChild.getInternalNode();
        newInternalChild = (UNODrawFrameElement) doc.createElement("draw:frame");

        parent.getInternalNode().insertBefore(newInternalChild, refNode);
        internalNode = newInternalChild;

        // Uses the firstChild field, not getFirstChild. The loop walks previousSibling links back
        // from the node before it and inserts each node in front of the one inserted before. It
        // stops at null, at a DOMMarkElementImpl, or once the node before the current one is the
        // starting node.
        if (firstChild != null)
        {
            ODFNodeImpl previous = firstChild.previousSibling;
            ODFNodeImpl oldFirstChild = previous;

            while (previous != null && !(previous instanceof DOMMarkElementImpl))
            {
                child = (ODFNodeImpl) insertBefore(previous, child);

                // child ODFText is added
                if (oldFirstChild == previous.previousSibling)
                    break;

                previous = previous.previousSibling;
            }
        }

        return true;
    }

    public boolean detach()
    {
        return false;
    }

    // anchortype
    public String getAnchorType()
    {
        return getAttribute("text:anchor-type");
    }

    // Height
    public String getHeight()
    {
        return getAttribute("svg:height");
    }

    // Width
    public String getWidth()
    {
        return getAttribute("svg:width");
    }

    public void setAnchorType(String value)
    {
        setAttribute("text:anchor-type", value);
    }

    public void setHeight(String value)
    {
        setAttribute("svg:height", value);
    }

    public void setWidth(String value)
    {
        setAttribute("svg:width", value);
    }


    public Node getFirstChild()
    {
        return getDrawImageElem();
    }


    public Node getLastChild()
    {
        return getDrawImageElem();
    }

    /**
     * Built once and cached with whatever internalNode holds at the first call, so getFirstChild
     * and getLastChild return the same object.
     */
    private Node getDrawImageElem()
    {
        if (drawImageElem == null)
        {
            drawImageElem = new DrawImageElementImpl(this, (InternalElement) internalNode);
        }

        return drawImageElem;
    }

    public String getName()
    {
        return getAttribute("draw:name");
    }

    public void setName(String name)
    {
        setAttribute("draw:name", name);
    }

    public Node removeChild(Node oldChild) throws DOMException
    {
        return null;
    }

    
    public Node replaceChild(Node newChild, Node oldChild) throws DOMException
    {
        return null;
    }
}
