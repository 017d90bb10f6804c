/*
 * Models an ODF list whose children must be list items. While the list is detached, its children
 * are kept with the base element's links. Once attached, changes go to the document through the
 * UNO body text and the list's internal node. Adding an item creates a new body paragraph,
 * attaches the item to it and applies the list's numbering style. Moving an item that is already
 * in the list uses insertBeforeExistRef. Removing an attached item disposes its internal node.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.ListBlockElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOListBlockElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOOfficeTextElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ListBlockElementImpl extends ODFElementImpl implements
		ListBlockElement {

	public ListBlockElementImpl(ODFNodeImpl ownerNode,
			InternalElement internalElem) {
		super(ownerNode, internalElem);

	}

	public String getNodeName() {
		return ODFElementTags.LIST_BLOCK;
	}

	public NamedNodeMap getAttributes() {
        // Builds a fresh attribute set on every call rather than caching one as the heading
        // element does.
        return new GeneralAttrSet(this);
	}

	public void modified(Node newChild) {

	}

	public boolean attach(ODFNodeImpl ownerNode, ODFNodeImpl ownerDocument) {
		return false;

	}

	public boolean detach() {
		return false;
	}

	public Node removeChild(Node oldChild) throws DOMException {
		ODFNodeImpl oldChildImpl = (ODFNodeImpl) oldChild;
		// The first branch needs three things: this list is attached, the child is attached, and
		// the child's parent is named text:list. Only then is the item removed from the document,
		// by disposing its internal node.
		if (isAttached() && oldChildImpl.isAttached()
				&& oldChildImpl.getParentNode().getNodeName().equals(ODFElementTags.LIST_BLOCK)) {
			oldChildImpl.getInternalNode().dispose();
		} else if (!isAttached()) {
			// a detached list links its items as the base class does
			super.removeChild(oldChild);
		} else {
			// unlink the detached child from its siblings
			if (oldChildImpl.previousSibling != null) {
				oldChildImpl.previousSibling.nextSibling = oldChildImpl.nextSibling;
			}
			if (oldChildImpl.nextSibling != null) {
				oldChildImpl.nextSibling.previousSibling = oldChildImpl.previousSibling;
			}
		}
		return oldChild;
	}

    public Node insertBefore(Node newChild, Node refChild)
            throws DOMException {
        // The checks run in order. A refChild whose parent is another node fails with
        // NOT_FOUND_ERR before the type is checked. A newChild that is not a ListItemElementImpl,
        // null included, fails with HIERARCHY_REQUEST_ERR.
        if (refChild != null && refChild.getParentNode() != this) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, ODFDOMMessageFormatter.formatMessage(
                    "NOT_FOUND_ERR", null));
        } else if (!(newChild instanceof ListItemElementImpl)) {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, ODFDOMMessageFormatter.formatMessage(
                    "HIERARCHY_REQUEST_ERR", null));
        }

        ListItemElementImpl newChildITEM = (ListItemElementImpl) newChild;
        ODFElementImpl refChildImpl = (ODFElementImpl) refChild;
        InternalNode paragraph = null;

        // The owner document must be a WriterDocumentImpl; its body text element provides the UNO
        // calls that create and move paragraphs.
        OfficeTextElementImpl officeTextElement = (OfficeTextElementImpl) ((WriterDocumentImpl) this
                .getOwnerDocument()).getBodyText();

        UNOOfficeTextElement unoOfficeTextElem = (UNOOfficeTextElement) officeTextElement
                .getUNOElement();

        // check -- are we shuffling a list item we moved?
        if (refChild != null && newChildITEM != null
                && newChildITEM.getParentNode() == this
                && newChildITEM.isAttached()) {
            return unoOfficeTextElem.insertBeforeExistRef(newChildITEM
                    .getInternalNode(), refChildImpl.getInternalNode());
        } else if (this.isAttached()) {
            if (newChildITEM instanceof ListItemElementImpl) {
                paragraph = null;
                if (refChild == null) {
                    // Appending to an attached list uses two inserts. With items A and B,
                    // appending C first inserts C before B, giving A, C, B. Inserting B before C
                    // then takes the move branch, giving A, B, C.
                    ODFElementImpl refChildNode = ((ODFElementImpl) getLastChild());
                    // we need to setup our new child, twice, because
                    // we are appending to the end of a List. 
                    Node tmpNode = this.insertBefore(newChild, refChildNode);
                    return this.insertBefore(refChildNode, tmpNode);
                }

                // The new paragraph goes before refChild's internal node. The item is attached to
                // the paragraph first because applyNumberingStyle takes the item's internal node,
                // which only attach sets.
                paragraph = (InternalNode) unoOfficeTextElem
                        .insertParagraphBefore(refChildImpl.getInternalNode());

                // This is definetly messy, but we create the new <text:p>
                // Then we get a handle to the list then make it apply a
                // numbering style to that paragraph.
                newChildITEM.attach(this, paragraph);

                ((UNOListBlockElement) getInternalNode())
                        .applyNumberingStyle(newChildITEM.getInternalNode());

                return (ListItemElementImpl) newChild;
            } else {
                throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                        ODFDOMMessageFormatter
                                .formatMessage(
                                        "NOT_SUPPORTED_ERR",
                                        null));
            }
        }
        // A detached list uses the base class insertion, and the result is cast back to
        // ListItemElementImpl.
        return (ListItemElementImpl) super.insertBefore(newChild, refChild);
    }
}
