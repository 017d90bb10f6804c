/*
 * Models an ODF list item that ListBlockElementImpl attaches to a freshly created paragraph by
 * calling the attach overload that takes an InternalNode. The DOM-style attach and detach return
 * false and change nothing.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.ListItemElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOListItemElement;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ListItemElementImpl extends ODFElementImpl implements
		ListItemElement {

	public ListItemElementImpl(ODFNodeImpl ownerNode,
			InternalElement internalElem) {
		super(ownerNode, internalElem);
	}

	public String getNodeName() {
		return ODFElementTags.LIST_ITEM;
	}

	public NamedNodeMap getAttributes() {
        // Builds a new attribute set on every call.
        return new GeneralAttrSet(this);
    }
    
    
	public void modified(Node newChild) {

	}

	public boolean attach(ODFNodeImpl ownerNode, ODFNodeImpl ownerDocument) {
		return false;

	}

	/**
	 * Does nothing if already attached. The first child must be a ParagraphElementImpl, and it is
	 * attached to the same remote node. The item then wraps that node under the owner's internal
	 * node, records the owner and marks itself owned.
	 */
	public void attach(ODFNodeImpl ownerNode, InternalNode remoteNode) {
		if (isAttached()) {
			return;
		}
		((ParagraphElementImpl) getFirstChild()).attach(remoteNode);
		internalNode = new UNOListItemElement(ownerNode.getInternalNode(),
				(com.sun.star.xml.unodom.Node) remoteNode.getRemoteNode());

		this.ownerNode = ownerNode;
		isOwned(true);

	}

	public boolean detach() {
		return false;

	}

}
