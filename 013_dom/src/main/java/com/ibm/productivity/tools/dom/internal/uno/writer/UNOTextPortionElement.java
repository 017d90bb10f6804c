/*
 * Base class for inline text-portion elements backed by a remote node. Sibling navigation walks
 * the remote siblings and returns the first one that TextPortionType maps to an internal element,
 * skipping nodes it cannot map, and returns null at the end of the run. Portions are treated as
 * leaves: the child-mutation and clone methods return null without changing anything, and
 * hasChildNodes reports false. dispose releases the remote object through XComponent.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public abstract class UNOTextPortionElement extends InternalElement {

	public UNOTextPortionElement(InternalNode parentNode, XInterface remoteNode) {
		super(parentNode, remoteNode);
	}
	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#getPreviousSibling()
	 */
	public Node getPreviousSibling() {
		Object object = null;
		com.sun.star.xml.unodom.Node node = 
		remoteNode.getPreviousSibling();
		
		if (node == null) 
			return null;

		// The wrapper keeps this element's parent, and a null result means the remote node has no
		// DOM counterpart. For example, with siblings A, X, B where X is unmapped, asking B for
		// its previous sibling skips X and returns A.
		object = TextPortionType.getInternalElement(parentNode, node);
		
		while (object == null) {
			node = node.getPreviousSibling();
			if(node == null)
				return null;
			object = TextPortionType.getInternalElement(parentNode, node);
		}
	
		return (Node)object;
	}
	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#getNextSibling()
	 */
	public Node getNextSibling() {
		Object object = null;
		com.sun.star.xml.unodom.Node node = 
			remoteNode.getNextSibling();
			if (node == null)
				return null;
			// Same skipping walk as getPreviousSibling, moving forward until a mappable node or
			// the end.
			object = TextPortionType.getInternalElement(parentNode, node);
		
			while (object == null) {
				node = node.getNextSibling();
				if(node == null)
					return null;
				object = TextPortionType.getInternalElement(parentNode, node);	
			}
			
		return (Node)object;
	}
	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node, org.w3c.dom.Node)
	 */
	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		Object object = null;
		return (Node)object;
	}
	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#replaceChild(org.w3c.dom.Node, org.w3c.dom.Node)
	 */
	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		Object object = null;
		return (Node)object;
	}
	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
	 */
	public Node removeChild(Node oldChild) throws DOMException {
		Object object = null;
		return (Node)object;
	}
	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#appendChild(org.w3c.dom.Node)
	 */
	public Node appendChild(Node newChild) throws DOMException {
		Object object = null;
		return (Node)object;
	}
	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#hasChildNodes()
	 */
	public boolean hasChildNodes() {
		return false;
	}
	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#cloneNode(boolean)
	 */
	public Node cloneNode(boolean deep) {
		Object object = null;
		return (Node)object;
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.uno.InternalNode#dispose()
	 */
	public void dispose() {
		// Releases the remote object through its XComponent interface. After this the wrapper's
		// remote node is not usable.
		XComponent xComponent =
			UnoRuntime.queryInterface(
					XComponent.class,
				remoteNode
			);
		xComponent.dispose();
	}
}
