package com.ibm.productivity.tools.dom.internal.abstractimpl;

import com.ibm.productivity.tools.dom.internal.uno.InternalNode;

/**
 * Interface for classes which can create DOM objects. Subclasses should
 * implement this interface.
 */
public interface ODFDOMFactory
{
    /**
     * Creates an ODFNodeImpl instance wrapping the InternalNode.
     * 
     * @param document
     *            Owner document
     * @param node
     *            Support for the new DOM node.
     * @return An ODFNodeImpl instance for the given InternalNode.
     */
    public ODFNodeImpl createNode( ODFNodeImpl document, InternalNode node );
}
