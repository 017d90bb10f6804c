package com.ibm.productivity.tools.dom.common;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ODFElement is the top level interface for all ODF related elements.  It
 * extends Element in order to inherit all DOM-based functionality, as well as
 * the basic NodeType interface.
 * 
 */
public interface ODFElement
	extends Element {
    
	/**
	 * Redeclared from Node to state the DOMException, which DOM raises when oldChild is not a
	 * child of this element.
	 */
	public Node removeChild( Node oldChild ) throws DOMException;
	
}
