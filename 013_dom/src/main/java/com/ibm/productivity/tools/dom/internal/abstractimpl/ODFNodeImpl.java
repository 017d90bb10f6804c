/*
 * Wraps a document node either around an internal node or as a detached node with its own child
 * list. When attached, meaning internalNode is set, navigation asks the internal node and wraps
 * each result through the owning document's factory, and structural edits are refused. When
 * detached, children form a chain kept here: firstChild points at the head, each nextSibling
 * points forward, and the head's previousSibling wraps round to the last child. The FIRSTCHILD bit
 * marks that head, and the OWNED bit tells whether ownerNode is a parent or the document. The node
 * also acts as its own child list, walking that chain.
 */
package com.ibm.productivity.tools.dom.internal.abstractimpl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMStringList;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public abstract class ODFNodeImpl implements Node, NodeList {

	/**
	 * Holds the parent when OWNED is set and the document otherwise; ownerDocument() and
	 * getOwnerDocument() climb these links until they reach a document.
	 */
	public ODFNodeImpl ownerNode = null;
	/**
	 * Used only while detached: the head of the child chain, whose previousSibling is the last
	 * child. It is null when there are no children.
	 */
	public ODFNodeImpl firstChild = null;
	public ODFNodeImpl previousSibling = null;
	public ODFNodeImpl nextSibling = null;
	protected InternalNode internalNode = null;
	protected String tagName = null;
	/**
	 * Bit set built from the constants below. Of these constants, this class reads only OWNED and
	 * FIRSTCHILD.
	 */
	protected short flags;
	protected static final short READONLY = 1;
	protected static final short SYNCDATA = 1 << 1;
	protected static final short SYNCCHILDREN = 1 << 2;
	protected static final short OWNED = 1 << 3;
	protected static final short FIRSTCHILD = 1 << 4;
	protected static final short MARKED = 1 << 5;
	protected static final short IGNORABLEWS = 1 << 6;
	protected static final short HASSTRING = 1 << 7;
	protected static final short UNNORMALIZED = 1 << 8;
	protected static final short ID = 1 << 9;
	protected ODFNodeImpl markNode = null;

	private static final ILogger LOGGER = LoggerAdvisor.getLogger(ODFNodeImpl.class);

	protected ODFNodeImpl(ODFDocumentImpl ownerNode) {
		this.ownerNode = ownerNode;
	}

	public ODFNodeImpl (ODFDocumentImpl ownerNode, java.lang.String tagName){
		this.ownerNode = ownerNode;
		this.tagName = tagName;

	}

	/**
	 * Any owner other than the document is treated as the parent, so OWNED is set. Nodes built by
	 * the other constructors keep OWNED clear until insertBefore adopts them.
	 */
	public ODFNodeImpl (ODFNodeImpl ownerNode, InternalNode internalNode){
		this.ownerNode = ownerNode;
		this.internalNode = internalNode;
		if (ownerNode instanceof ODFDocumentImpl) {
			;
		} else {
			isOwned(true);
		}
	}

	ODFNodeImpl() {
		;
	}


	public abstract short getNodeType();


	public abstract java.lang.String getNodeName();


	public abstract java.lang.String getNodeValue() throws org.w3c.dom.DOMException;


	public abstract void setNodeValue(java.lang.String nodeValue) throws org.w3c.dom.DOMException;


	public Node getParentNode() {
		ODFNodeImpl parentNode = null;
		// A node owned directly by the document reports no parent.
		if (this.isOwned()) {
			parentNode = this.ownerNode;
		} else {
			;
		}

		return  parentNode;
	}


	public NodeList getChildNodes() {
		return this;
	}


	public Node getFirstChild() {
		if (this.isAttached()) {
			return getODFDOMFactory().createNode(this, (InternalNode)this.internalNode.getFirstChild());
		} else {
			return this.firstChild;
		}
	}


	public Node getLastChild() {
		if(this.isAttached()){
			return getODFDOMFactory().createNode(this, (InternalNode)this.internalNode.getLastChild());
		} else {
			// The last child comes from the head's wrap-around previousSibling link, with no walk
			// along the chain.
			return (this.firstChild != null) ? this.firstChild.previousSibling : null;
		}
	}


	public Node getPreviousSibling() {
		if(this.isAttached()){
			return getODFDOMFactory().createNode(this.ownerNode, (InternalNode)this.internalNode.getPreviousSibling());
		} else {
			// The head's previousSibling holds the wrap-around link to the last child, so the
			// FIRSTCHILD bit is checked to report null instead.
			return (isFirstChild()) ? null : this.previousSibling;
		}
	}


	public Node getNextSibling() {
		if(this.isAttached()){
			return getODFDOMFactory().createNode(this.ownerNode, (InternalNode)this.internalNode.getNextSibling());
		} else {
			return this.nextSibling;
		}
	}


	public abstract NamedNodeMap getAttributes();


	
	public Document getOwnerDocument() {
		if (isOwned()) {
			// Climbs the parent links until it reaches an unowned node, whose ownerNode is the
			// document.
			return this.ownerNode.getOwnerDocument();
		} else {
			return (Document) this.ownerNode;
		}
	}


	public Node insertBefore(Node newChild, Node refChild) throws DOMException {

		ODFNodeImpl newChildODFNode = (ODFNodeImpl) newChild;

		if (this.isAttached()) {
			throw  new DOMException(
					DOMException.NOT_SUPPORTED_ERR,
					ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
		} else {

			// Adopts the child before linking: getParentNode, and therefore replaceChild, depend
			// on OWNED.
			newChildODFNode.ownerNode = this;
			newChildODFNode.isOwned(true);
			if (refChild == null) {
				ODFNodeImpl lastChild = (ODFNodeImpl) getLastChild();
				if (lastChild != null) {
					lastChild.nextSibling = newChildODFNode;
					newChildODFNode.previousSibling = lastChild;
					// Appending moves the head's back link to the new last child. For example,
					// with children A and B, appending C makes B.next = C, C.prev = B and A.prev =
					// C.
					firstChild.previousSibling = newChildODFNode;
				} else {
					firstChild = newChildODFNode;
					// A lone child points back to itself, so getLastChild returns it.
					firstChild.previousSibling = firstChild;
					newChildODFNode.isFirstChild(true);

				}
			} else {
				ODFNodeImpl  refRefODFNode  = (ODFNodeImpl) refChild;

				newChildODFNode.previousSibling = refRefODFNode.previousSibling;
				newChildODFNode.nextSibling = refRefODFNode;
				// Inserting before the head makes the new node the head. It takes over the
				// wrap-around previousSibling it copied from the old head two lines above.
				if(refRefODFNode.isFirstChild()){
					firstChild = newChildODFNode;
					newChildODFNode.isFirstChild(true);
					refRefODFNode.isFirstChild(false);
				} else {
					refRefODFNode.previousSibling.nextSibling = newChildODFNode;
				}
				refRefODFNode.previousSibling = newChildODFNode;
			}
			return newChildODFNode;
		}
	}


	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {

		if (oldChild != null && oldChild.getParentNode() == this) {

			// The next sibling is read before removal so the new child lands in the same slot.
			// When it is null, insertBefore appends.
			Node nextSib = oldChild.getNextSibling();
			removeChild(oldChild);
			return insertBefore(newChild, nextSib);

		} else {
			final String message = LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR",
					new Object[] { "replaceChild" });

			LOGGER.error(message);

			throw  new DOMException(
					DOMException.NOT_FOUND_ERR,
					ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));
		}
	}


	public Node removeChild(Node oldChild) throws DOMException {

		ODFNodeImpl oldChildODFNode = (ODFNodeImpl) oldChild;

		if (this.isAttached()) {
			final String message = LogMessageFormatter.format("DOM_NOT_SUPPORTED",
					new Object[] { "removeChild" });

			LOGGER.error(message);

			throw  new DOMException(
					DOMException.NOT_SUPPORTED_ERR,
					ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));

		} else {
			unlinkChild(oldChildODFNode);

			return oldChild;
		}

	}



	/**
	 * Unlike removeChild, this also handles an attached parent. When both nodes are attached, the
	 * child is removed from the internal tree, and its internal node is disposed if that removal
	 * returns null. A detached child is unlinked from this node's own chain.
	 */
	protected Node removeChildHelper(Node oldChild) throws DOMException {


		ODFNodeImpl oldChildODFNode = (ODFNodeImpl) oldChild;

		if(this.isAttached()){
			if(oldChildODFNode.isAttached()){
				InternalNode oldOdfNode = oldChildODFNode.getInternalNode();
				InternalNode node = (InternalNode) this.internalNode.removeChild(((ODFNodeImpl)oldChild).getInternalNode());

				if (node == null){

					oldOdfNode.dispose();
				}

			} else{

				unlinkChild(oldChildODFNode);
			}
		} else {
			unlinkChild(oldChildODFNode);
		}
		return oldChild;
	}





	// Unlinks a detached child, keeping firstChild, the FIRSTCHILD bit and the wrap-around link.
	private void unlinkChild(ODFNodeImpl oldChildODFNode) {
		if (oldChildODFNode.isFirstChild()) {
			// Example: with children A, B, C and C as A's wrap-around previousSibling, removing A
			// makes B the head, sets B.previousSibling to C and flags B.
			firstChild = oldChildODFNode.nextSibling;
			if (firstChild != null) {
				firstChild.previousSibling = oldChildODFNode.previousSibling;
				firstChild.isFirstChild(true);
			}
			oldChildODFNode.isFirstChild(false);
		} else {
			// A child waiting in an attached parent may have no previous sibling, and the parent
			// no firstChild.
			if (oldChildODFNode.previousSibling != null) {
				oldChildODFNode.previousSibling.nextSibling = oldChildODFNode.nextSibling;
			}
			if (oldChildODFNode.nextSibling != null) {
				oldChildODFNode.nextSibling.previousSibling = oldChildODFNode.previousSibling;
			} else if (firstChild != null) {
				firstChild.previousSibling = oldChildODFNode.previousSibling;
			}
		}
	}

	public Node appendChild(Node newChild) throws DOMException {
		return insertBefore(newChild, null);
	}


	public boolean hasChildNodes() {

		return (getFirstChild() != null);
	}


	public Node cloneNode(boolean deep) {

		// Only the attached path clones: it clones the internal node and wraps the copy with this
		// node as its owner.
		if(this.isAttached()){
			return getODFDOMFactory().createNode(this, (InternalNode) this.internalNode.cloneNode(deep));
		}else
			return null;
	}


	public void normalize() {
		if(this.isAttached()){
			this.internalNode.normalize();
		}

	}


	public boolean isSupported(String feature, String version) {
		return false;
	}


	public String getNamespaceURI() {
		return null;
	}


	public String getPrefix() {
		return null;
	}


	public void setPrefix(String prefix) throws DOMException {
	}




	public String getLocalName() {
		return null;
	}


	public boolean hasAttributes() {
		return false;
	}




	public String getBaseURI() {
		return null;
	}


	public short compareDocumentPosition(Node other) throws DOMException {
		return (short) 0;
	}



	public String getTextContent() throws DOMException {
		return null;
	}



	public void setTextContent(String textContent) throws DOMException {

	}




	public boolean isSameNode(Node other) {
		boolean result = false;
		if(other == null){
			return result;
		}

		ODFNodeImpl otherODFNode = (ODFNodeImpl) other;

		// Two attached nodes are compared through their internal nodes, and two detached nodes by
		// equals. A mixed pair always returns false.
		if(this.isAttached() && otherODFNode.isAttached()){
			result = this.internalNode.isSameNode(otherODFNode.getInternalNode());
		} else if(!this.isAttached() && !otherODFNode.isAttached()) {
			result = this.equals(other);
		}
		return result;
	}


	public String lookupPrefix(String namespaceURI) {
		return null;
	}


	public boolean isDefaultNamespace(String namespaceURI) {
		return false;
	}


	public String lookupNamespaceURI(String prefix) {
		return null;
	}

	public boolean isEqualNode(Node arg) {
		return false;
	}


	public Object getFeature(String feature, String version) {
		return null;
	}


	public Object setUserData(String key, Object data, UserDataHandler handler) {
		return null;
	}


	public Object getUserData(String key) {
		return null;
	}

	/**
	 * Walks the sibling chain from the first child, so it works in both modes in linear time. An
	 * index past the end returns null.
	 */
	public Node item(int index) {

		if (index < 0) {
			return null;
		}

		Node node = getFirstChild();
		int i = 0;

		while (node != null && i < index) {
			node = node.getNextSibling();
			++i;
		}
		return node;
	}

	/**
	 * Counts by walking the whole chain, so each call costs time in proportion to the number of
	 * children.
	 */
	public int getLength() {

		int i = 0;
		Node node = getFirstChild();

		while (node != null) {
			++i;
			node = node.getNextSibling();
		}
		return i;
	}

	public String getDefaultValue () {
		return null;
	}

	public DOMStringList getEnumeratedValues() {
		return null;
	}


	public final boolean isOwned() {
		return (flags & OWNED) != 0;
	}


	public final void isOwned(boolean value) {
		flags = value ? (short)(flags | OWNED) : (short)(flags & ~OWNED);
	}

	public ODFNodeImpl getMark(){
		return markNode;
	}

	public void setMark(ODFNodeImpl markNode){
		this.markNode = markNode;
	}

	public final boolean isFirstChild () {
		boolean firstChild = false;

		// Detached nodes rely on the stored bit. Attached nodes ask the owner for its first child
		// and compare.
		if (!isAttached()){
			firstChild = (flags & FIRSTCHILD) != 0;
		} else {
			firstChild = this.isSameNode(this.ownerNode.getFirstChild());
		}
		return firstChild;
	}

	public final void isFirstChild (boolean value) {
		flags = value ? (short)(flags | FIRSTCHILD) : (short)(flags & ~FIRSTCHILD);
	}

	/**
	 * Requires the owner chain to end at an ODFDocumentImpl, because each step dereferences
	 * ownerNode.
	 */
	protected ODFDocumentImpl ownerDocument (){
		if (ownerNode instanceof ODFDocumentImpl) {
			return (ODFDocumentImpl) ownerNode;
		}
		return ownerNode.ownerDocument();
	}

	public final boolean isAttached () {
		return this.internalNode != null;
	}

	public InternalNode getInternalNode(){
		return this.internalNode;
	}

	// Links newNode into the sibling chain directly in front of refNode and gives it refNode's owner.
	public void insertBeforeSimple (ODFNodeImpl newNode, ODFNodeImpl refNode) {
		// This only links the node: OWNED is not changed on newNode.
		newNode.ownerNode =  refNode.ownerNode;

		// The raw bit is read instead of isFirstChild(), so the result does not depend on whether
		// refNode is attached.
		if((refNode.flags & FIRSTCHILD) != 0) {
			refNode.ownerNode.firstChild = newNode;
			newNode.isFirstChild(true);
			refNode.isFirstChild(false);
		} else if(refNode.previousSibling != null) {
			refNode.previousSibling.nextSibling = newNode;
		}

		// This takes refNode's old previousSibling, so a new head inherits the wrap-around link to
		// the last child.
		newNode.previousSibling = refNode.previousSibling;
		refNode.previousSibling = newNode;
		newNode.nextSibling = refNode;
	}

	public abstract boolean attach(ODFNodeImpl parentNode, ODFNodeImpl siblingNode);

	public abstract boolean detach();

	/**
	 * The factory comes from the owning document, found by climbing the owner links.
	 */
	protected ODFDOMFactory getODFDOMFactory(){
		return ownerDocument().getODFDOMFactory();
	}

}
