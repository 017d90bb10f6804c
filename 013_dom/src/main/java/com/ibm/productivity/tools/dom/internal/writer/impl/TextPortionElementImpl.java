/*
 * Gives inline text portions DOM sibling navigation and attachment that account for mark elements
 * registered in the writer document's mark table. Once attached, siblings are read from the
 * backing internal node. A backing mark is resolved by name through that table instead of being
 * wrapped, and any other backing node is wrapped by the DOM factory. Before attachment, the
 * locally linked siblings are used and one adjacent mark is stepped over. attach creates the
 * backing element, inserts it into the parent, then pushes down the first child and the
 * attributes; subclasses decide through canBeAttached whether that happens at all.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.textfield.UserFieldElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalDocument;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNODOMMarkElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOUserFieldElement;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A text portion over a position within a ODF text document, a number of words. The text portion fields extended this class.
 */
public abstract class TextPortionElementImpl extends ODFElementImpl {
	public TextPortionElementImpl( ODFNodeImpl docNode, InternalElement ie ) {
		super( docNode, ie );
	}

	@Override
	public Node getPreviousSibling() {
		ODFNodeImpl previous = isFirstChild() ? null : previousSibling;
		ODFNodeImpl result;
		// Attached: the neighbour comes from the backing tree, not from the local sibling links.
		if( isAttached() ) {
			InternalNode internalPrevious = ( InternalNode ) internalNode.getPreviousSibling();
			if( internalPrevious == null ) {
				result = null;
				return null;
			} else if( internalPrevious instanceof UNODOMMarkElement ) {
				// A backing mark is not wrapped; its registered DOM mark is looked up by mark name
				// and that mark's own previous sibling is returned, so the mark itself is skipped.
				String markName = ( ( UNODOMMarkElement ) internalPrevious ).getMarkName();
				result = ( ( DOMMarkElementImpl ) ( ( WriterDocumentImpl ) getOwnerDocument() ).getDOMMarkTable().get( markName ) ).previousSibling;
			} else {
				// Any other backing node gets a fresh DOM wrapper from the factory, owned by this
				// portion's owner node.
				result = getODFDOMFactory().createNode( ownerNode, internalPrevious );
			}
		} else {
			result = this.previousSibling;
			// Unattached: if the local previous sibling is a mark, step past it to the node before
			// it; only one mark is skipped.
			if( this.previousSibling instanceof DOMMarkElementImpl ) {
				result = ( ODFNodeImpl ) this.previousSibling.getPreviousSibling();
			}
		}
		return result;
	}

	@Override
	public Node getNextSibling() {
		ODFNodeImpl next = nextSibling;
		ODFNodeImpl result;
		if( isAttached() ) {
			InternalNode internalNext = ( InternalNode ) internalNode.getNextSibling();
			if( internalNext == null ) {
				result = null;
				return null;
			} else if( internalNext instanceof UNODOMMarkElement ) {
				String markName = ( ( UNODOMMarkElement ) internalNext ).getMarkName();
				DOMMarkElementImpl mark = ( DOMMarkElementImpl ) ( ( WriterDocumentImpl ) getOwnerDocument() ).getDOMMarkTable().get( markName );
				result = mark;
				ODFNodeImpl previousSibling = mark.previousSibling;
				// Walks back along the registered mark's previousSibling chain and returns the
				// last node reached before the chain ends or loops back to the mark. For example,
				// with mark.previousSibling = C, C.previousSibling = B and B.previousSibling null,
				// the result is B. If the mark has no previous sibling, the mark itself is
				// returned.
				while( previousSibling != null && previousSibling != mark ) {
					result = previousSibling;
					previousSibling = previousSibling.previousSibling;
				}
			} else {
				result = getODFDOMFactory().createNode( ownerNode, internalNext );
			}
		} else {
			result = this.nextSibling;
			// Unattached: if the local next sibling is a mark, step past it to the node after it;
			// only one mark is skipped.
			if( this.nextSibling instanceof DOMMarkElementImpl ) {
				result = ( ODFNodeImpl ) this.nextSibling.getNextSibling();
			}
		}
		return result;
	}

	@Override
	public boolean attach( ODFNodeImpl parent, ODFNodeImpl refChild ) {
		boolean attached = false;
		// Subclasses can refuse attachment here; then nothing is created and false is returned.
		if( canBeAttached() ) {
			InternalDocument ownerDocument = ( InternalDocument ) parent.getInternalNode().getOwnerDocument();
			com.ibm.productivity.tools.dom.internal.uno.InternalNode anchor = null;
			// When the reference child carries a mark, the new element goes before that mark's
			// backing node rather than the child's own; with no reference child the anchor is
			// null.
			if( ( refChild != null ) && ( refChild.getMark() != null ) ) {
				anchor = refChild.getMark().getInternalNode();
			} else {
				anchor = ( refChild == null ) ? null : refChild.getInternalNode();
			}
			InternalNode newNode = ( InternalNode ) ownerDocument.createElement( getTagName() );
			// User fields are bound to their declaration's text field master before insertion,
			// using the remote node behind the declaration's internal node, so the declaration has
			// to be attached first.
			if( this instanceof UserFieldElement ) {
				UserFieldElementImpl userField = ( UserFieldElementImpl ) this;
				UNOUserFieldElement uNOUserFieldElement = ( UNOUserFieldElement ) newNode;
				uNOUserFieldElement.attachTextFieldMaster( ( ( UserFieldDeclarationElementImpl ) userField.getDeclaration() ).getInternalNode()
						.getRemoteNode() );
			}
			internalNode = ( InternalNode ) parent.getInternalNode().insertBefore( newNode, anchor );
			ownerNode = parent;
			isOwned( true );
			// Pending local content is copied into the new backing element: the first child, then
			// each attribute in map order.
			if( firstChild != null ) {
				firstChild.attach( this, null );
			}
			NamedNodeMap attributes = getAttributes();
			if( attributes != null ) {
				for( int i = 0; i < attributes.getLength(); i++ ) {
					ODFAttrImpl att = ( ODFAttrImpl ) attributes.item( i );
					att.attach( this, null );
				}
			}
			attached = true;
		}
		return attached;
	}

	protected abstract boolean canBeAttached();

	@Override
	public boolean detach() {
		boolean retVal = false;
		return retVal;
	}
}
