package com.ibm.productivity.tools.dom.internal.abstractimpl;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class implements NamedNodeMap to enable access to a group of nodes in an
 * ODF document via name.
 */
public class ODFNamedNodeMapImpl implements NamedNodeMap {

	protected Element ownerElement = null;

	/**
	 * Kept sorted by node name using String.compareTo, which is case-sensitive, so that
	 * findNamePoint can binary search it.
	 */
	protected Vector nodes = null;

	protected ODFNamedNodeMapImpl(Element element) {
		ownerElement = element;
		nodes = new Vector();
	}

	/*
	 * NamedNodeImpl functions
	 */
	
	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.NamedNodeMap#getNamedItem(java.lang.String)
	 */
	public Node getNamedItem(String name) {

		int index = findNamePoint(name, 0);
		// A negative index means the name is absent.
		return (index < 0) ? null : (Node) nodes.elementAt(index);

	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.NamedNodeMap#setNamedItem(org.w3c.dom.Node)
	 */
	public Node setNamedItem(Node arg) throws DOMException {

		return null;
	
	}

    /* (non-Javadoc)
	 * @see org.w3c.dom.NamedNodeMap#removeNamedItem(java.lang.String)
	 */
	public Node removeNamedItem(String name) throws DOMException {

		return null;
	
	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.NamedNodeMap#item(int)
	 */
	public Node item(int index) {

		// Indexes at or past the size give null.
		return (nodes != null && index < nodes.size()) ? (Node) nodes.elementAt(index)
				: null;
	
	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.NamedNodeMap#getLength()
	 */
	public int getLength() {

		return (nodes != null) ? nodes.size() : 0;
	
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.NamedNodeMap#getNamedItemNS(java.lang.String,java.lang.String)
	 */
	public Node getNamedItemNS(String namespaceURI, String localName)
			throws DOMException {

		return null;
	
	}

	/*
	 * (non-Javadoc)
	 * @see org.w3c.dom.NamedNodeMap#setNamedItemNS(org.w3c.dom.Node)
	 */
	public Node setNamedItemNS(Node arg) throws DOMException {

		return null;
	
	}

    /* (non-Javadoc)
	 * @see org.w3c.dom.NamedNodeMap#removeNamedItemNS(java.lang.String,java.lang.String)
	 */
	public Node removeNamedItemNS(String namespaceURI, String localName)
			throws DOMException {

		return null;
	
	}

	/*
	 * Support methods
	 */
	/**
	 * Binary search for a node by name in the sorted node list.
	 * 
	 * @param name
	 *            java.lang.String
	 * @param start
	 *            int
	 * @return the index of the node, or (-1 - insertion point) if not found
	 */
	protected int findNamePoint(String name, int start) {

		// Returns the index if found, else -1 minus the insertion point. For example, with names
		// [a, c], searching b ends with first = 1 and returns -2, meaning insert at 1. Searching d
		// ends with first = 2 and returns -3. With no nodes the result is -1.
		int i = 0;
		if (nodes != null) {
			int first = start;
			int last = nodes.size() - 1;

			// Binary search
			while (first <= last) {
				i = (first + last) / 2;
				int test = name.compareTo(((Node) nodes.elementAt(i))
						.getNodeName());
				if (test == 0) {
					return i; // Name found
				} else if (test < 0) {
					last = i - 1;
				} else {
					first = i + 1;
				}
			}
			if (first > i) {
				i = first;
			}
		}
		return (-1 - i); // not-found has to be encoded.

	}

	/**
	 * Inserts a node into the list, keeping it sorted by name.
	 * 
	 * @param arg
	 *            org.w3c.dom.Node
	 * @return the index at which the node was inserted
	 */
	protected int addItem(Node arg) {

		int i = findNamePoint(arg.getNodeName(), 0);
		
		// A duplicate name replaces the equal entry.
		if (i >= 0) {
			nodes.setElementAt(arg, i);
		} else {
			i = -1 - i; // Insert point (before encoding)
			// findNamePoint returns -1 when nodes is null, so the first insert goes at index 0 of
			// a new vector.
			if (null == nodes) {
				nodes = new Vector(5, 10);
			}
			nodes.insertElementAt(arg, i);
		}

		return i;
	
	}
}
