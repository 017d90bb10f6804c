/*
 * Wraps a bookmark of the text model as the element DOM_Mark, so the DOM can hold a place in the
 * text. The name is read from the remote bookmark on every call, and no state is kept that dispose
 * would have to release.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.container.XNamed;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

/**
 * A DOM mark: a bookmark in the text that the DOM layer uses to keep the place of detached nodes.
 * Its mark name is the bookmark's name.
 */
public class UNODOMMarkElement extends InternalElement
{
    public UNODOMMarkElement(InternalNode parent, XInterface remote)
    {
        super(parent, remote);
    }

    public String getNodeName()
    {
        return "DOM_Mark";
    }

    public String getMarkName()
    {
        // The result is null when the remote object offers no XNamed, so callers must allow for a
        // mark without a name.
        XNamed named = UnoRuntime.queryInterface(XNamed.class, getRemoteNode());
        return named == null ? null : named.getName();
    }

    public void dispose()
    {
    }
}
