package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.xml.unodom.Node;

import org.w3c.dom.DOMException;

/**
 * UNOListItemElement class.
 */
@SuppressWarnings("restriction")
public class UNOListItemElement extends InternalElement {

	/**
	 * Create a new list item element. This internal model element wraps a
	 * remote list element in the UNO model.
	 *
	 * @param parent
	 * @param remote
	 */
	public UNOListItemElement(InternalNode parent, Node remote) {
		// The item wraps one list paragraph, and its only child is a paragraph wrapper over that
		// same remote node.
		super(parent, remote);
	}

	/**
	 * getNodeName.
	 */
	public String getNodeName() {
		return "text:list-item";
	}

	/**
	 * getFirstChild.
	 */
	public org.w3c.dom.Node getFirstChild() {

		// Generate a UNOParagraph element from the remoteNode
		return  new UNOParagraphElement(this, remoteNode);

	}

	public org.w3c.dom.Node getLastChild() {
		// First and last child are the same paragraph, but each call builds a new wrapper.
		return new UNOParagraphElement(this, remoteNode);
	}

	/**
	 * getPreviousSibling method for UNOListItemElement
	 */
	public org.w3c.dom.Node getPreviousSibling() {
		// get the levels
        int listLevel = ParagraphType.getNumberingLevel(remoteNode);
        int siblingLevel = -1;
        // The scan runs backward over list paragraphs. Deeper levels (nested items) are skipped, a
        // shallower level ends the search, and so does a non-list paragraph. For example, from the
        // last of levels 1,2,2,1 it skips both 2s and returns the first 1.
        String listStyle = ParagraphType.getNumberingStyle(remoteNode);
        Node prevNode = remoteNode.getPreviousSibling();

        // Start the loop
        do {
            if (prevNode == null) {
                return null;
            } else {
                // check if we are a list paragraph
                if (ParagraphType.getParagraphType(prevNode) != 1) {
                    return null;
                }
                // a different numbering style means the paragraph belongs to another list
                String siblingStyle = ParagraphType.getNumberingStyle(prevNode);
                if (listStyle == null ? siblingStyle != null : !listStyle.equals(siblingStyle)) {
                    return null;
                }
            }

            // get the level
            siblingLevel = ParagraphType.getNumberingLevel(prevNode);

            // Check if the levels are equal
            if (listLevel == siblingLevel) {
                // generate a new list element
                return new UNOListItemElement(parentNode, prevNode);
            } else if (listLevel > siblingLevel) {
                return null;
            }

            // Try again
            prevNode = prevNode.getPreviousSibling();

        } while (prevNode != null);

        return null;
	}

	public org.w3c.dom.Node getNextSibling() {

		// get the levels
        int listLevel = ParagraphType.getNumberingLevel(remoteNode);
        int siblingLevel = -1;
        // This is the forward mirror of getPreviousSibling, with the same level rules.
        String listStyle = ParagraphType.getNumberingStyle(remoteNode);
        Node nextNode = remoteNode.getNextSibling();

        // Start the loop
        do {
            if (nextNode == null)
                return null;
            else {
                // check if we are a list paragraph
                if (ParagraphType.getParagraphType(nextNode) != 1)
                    return null;
                // a different numbering style means the paragraph belongs to another list
                String siblingStyle = ParagraphType.getNumberingStyle(nextNode);
                if (listStyle == null ? siblingStyle != null : !listStyle.equals(siblingStyle))
                    return null;
            }

            // get the level
            siblingLevel = ParagraphType.getNumberingLevel(nextNode);

            // Check if the levels are equal
            if (listLevel == siblingLevel) {
                // generate a new list element
                return  new UNOListItemElement(parentNode, nextNode);
            } else if (listLevel > siblingLevel) {
                return null;
            }

            // Try again
            nextNode = nextNode.getNextSibling();

        } while (nextNode != null);

        return null;

	}

	/**
	 * InsertBefore method for UNOListItemElement
	 */
	public org.w3c.dom.Node insertBefore(org.w3c.dom.Node newChild, org.w3c.dom.Node refChild) throws DOMException {
		return null;
	}

	/**
	 * ReplaceChild method for UNOListItemElement
	 */
	public org.w3c.dom.Node replaceChild(org.w3c.dom.Node newChild, org.w3c.dom.Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * removeChild method for UNOListItemElement
	 */
	public org.w3c.dom.Node removeChild(org.w3c.dom.Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * appendChild method for UNOListItemElement
	 */
	public org.w3c.dom.Node appendChild(org.w3c.dom.Node newChild) throws DOMException {
		return null;
	}

	/**
	 * hasChildNodes method for UNOListItemElement
	 */
	public boolean hasChildNodes() {
		return false;
	}

	/**
	 * cloneNode
	 */
	public org.w3c.dom.Node cloneNode(boolean deep) {
		return null;
	}

	/**
	 * A list item has no attributes: every read returns null and every write is ignored.
	 */
	public String getAttribute (String s) {
		return null;
	}

	public void setAttribute (String s0, String s1) throws DOMException {
		// do nothing
	}


	/*
	 * dispose()
	 */
	public void dispose() {

		if (remoteNode == null) {
			return;
		}

		// If the parent is anchored on this paragraph, the anchor must move before disposal.
		// Otherwise the parent would keep a disposed node.
		Node parnode = (Node) parentNode.getRemoteNode();
		if (parnode == remoteNode)
		 {
		    // The parent starts at this paragraph, so move it on to the
		    // next paragraph of the same list, if any
			Node nextNode = remoteNode.getNextSibling();
			int siblingLevel = ParagraphType.getNumberingLevel(nextNode);
			String siblingStyle = null;
			String newStyle = ParagraphType.getNumberingStyle(remoteNode);

			// Now get the style name of the paragraph if it's a list node
			// Get the numbering style information.
			siblingStyle = ParagraphType.getNumberingStyle(nextNode);

			// A negative level or a missing style means the next sibling is not part of this list.
			// The parent then gets a null remote node, so a list block reports no children.
			if ((siblingLevel < 0) || (siblingStyle == null)) {
				// We have no node
				nextNode = null;
			} else {
				if (siblingStyle.equals(newStyle) == false)
					nextNode = null;
			}

	    	parentNode.setRemoteNode(nextNode);
		 }

		UnoRuntime.queryInterface(XComponent.class, remoteNode).dispose();
		// Cleared so that a second dispose returns early.
		remoteNode=null;
	}


}
