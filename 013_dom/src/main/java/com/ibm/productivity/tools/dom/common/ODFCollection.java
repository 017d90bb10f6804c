package com.ibm.productivity.tools.dom.common;

import org.w3c.dom.Node;

/**
 * An ODFCollection class will offer access to the elements of a collection
 * in an index based manner.   It's a complement to NodeList in that it supports
 * name strings in access methods.
 *
 * This class defines methods necessary to enumerate collections over the ODF
 * space.
 * 
 */
public interface ODFCollection {

	/**
	 * Get the number of Nodes in the collection
	 *  
	 * @return	The number of Nodes in the collection
	 */
	public abstract int getLength();

	/**
	 * 
	 * Get a Node from the Collection by index
	 * 
	 * @param index	The index of the Node to return
	 * 
	 * @return	The Node if it was found or null if it was not
	 */
	public abstract Node item( int index );

	/**
	 * 
	 * Get the names of the elements contained in this collection
	 * 
	 * @return	The names of the elements as an array of strings
	 * 
	 */
	public abstract String[] getNames();

	/**
	 * 
	 * Get a Node from the collection by name
	 * 
	 * @param key	The name of the Node to return
	 * 
	 * @return	The Node if the key is found or null if it is not
	 */
	public abstract Node namedItem( String key );
}
