/*
 * Wraps one remote user field declaration as a leaf "text:user-field-decl" DOM element. Its name
 * and string value are read and written through the remote object's Name and Content properties.
 * Sibling navigation wraps the neighbouring remote nodes as further declarations under the same
 * parent. Child queries report no children, and the child-editing and cloning methods return null
 * without touching the remote tree.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * <p>Represents a user field declaration.</p>
 */
public class UNOUserFieldDeclarationElement extends InternalElement {

	/**
	 * This logger is utilized to record any severe exceptions.
	 */
	private static final ILogger LOGGER = LoggerAdvisor
			.getLogger(UNOUserFieldDeclarationElement.class);

	/**
	 * Constructor that takes remote instance.
	 */
	public UNOUserFieldDeclarationElement(InternalNode parentNode, XInterface remoteNode) {
		super(parentNode, remoteNode);
	}

	/**
	 * Returns "text:user-field-decl"
	 * @see org.w3c.dom.Node#getNodeName()
	 */
	public String getNodeName() {
		return "text:user-field-decl";
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#getFirstChild()
	 */
	public Node getFirstChild() {
		return null;
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#getLastChild()
	 */
	public Node getLastChild() {
		return null;
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#getPreviousSibling()
	 */
	public Node getPreviousSibling() {
    	// The neighbour is taken to be another declaration and is wrapped with this element's
    	// parent. At the first declaration the result is null.
    	com.sun.star.xml.unodom.Node node = remoteNode.getPreviousSibling();
    	if (node != null) {
    		return new UNOUserFieldDeclarationElement(parentNode, node);
    	} else {
    		return null;
    	}
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#getNextSibling()
	 */
	public Node getNextSibling() {
		Node ret = null;
		// Mirrors getPreviousSibling: when there is no remote neighbour, as after the last
		// declaration, the result is null.
		com.sun.star.xml.unodom.Node node = remoteNode.getNextSibling();
    	if (node != null) {
    		ret = new UNOUserFieldDeclarationElement(parentNode, node);
        }
		return ret;
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node, org.w3c.dom.Node)
	 */
	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		// Declarations hold no children in this model, so the call leaves the remote tree
		// unchanged and returns null.
		return null;
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#replaceChild(org.w3c.dom.Node, org.w3c.dom.Node)
	 */
	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
	 */
	public Node removeChild(Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#appendChild(org.w3c.dom.Node)
	 */
	public Node appendChild(Node newChild) throws DOMException {
		return null;
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#hasChildNodes()
	 */
	public boolean hasChildNodes() {
		// Kept consistent with getFirstChild and getLastChild, which both return null.
		return false;
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#cloneNode(boolean)
	 */
	public Node cloneNode(boolean deep) {
		return null;
	}
	
	/*
	 * Attributes
	 */

	/**
	 * @param name
	 * @return String
	 * @see com.ibm.productivity.tools.dom.internal.uno.InternalElement#getAttribute(String)
	 */
	public String getAttribute(String name) {
		// The XPropertySet view of the remote node supplies both attributes: "text:name" maps to
		// Name and "office:string-value" to Content, matched case-insensitively.
		XPropertySet xProps = ( XPropertySet ) UnoRuntime.queryInterface( XPropertySet.class, remoteNode );
    	Object retObj = null;
    	String retString = null;
    	try{
    		if (name.equalsIgnoreCase("text:name")){
    			retObj = xProps.getPropertyValue("Name");
    			// Both conversions here turn a null property value into the text "null". Only an
    			// unhandled name or a caught exception makes the method return null.
    			retString = String.valueOf(retObj);
    		}else if (name.equalsIgnoreCase("office:string-value")){
    			retObj = xProps.getPropertyValue("Content");
    			retString = retObj + "";
    		}
    	}catch(UnknownPropertyException ex){
    		String message = LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {"getAttribute", ex.toString()});
    		LOGGER.error(message);
    		ex.printStackTrace();
    	}catch(WrappedTargetException ex){
    		String message = LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {"getAttribute", ex.toString()});
    		LOGGER.error(message);
    		ex.printStackTrace();
    	}
    	return retString ;
	}

	/**
	 * @param name
	 * @param value
	 * @throws DOMException
	 * @see com.ibm.productivity.tools.dom.internal.uno.InternalElement#setAttribute(String, String)
	 */
	public void setAttribute(String name, String value) throws DOMException {
		XPropertySet xProps = ( XPropertySet ) UnoRuntime.queryInterface( XPropertySet.class, remoteNode );
    	try{
    		if (name.equalsIgnoreCase("text:name")){
    			// Values are passed on as plain strings. Any failure, including a missing property
    			// set, is caught by the generic catch and only logged.
    			xProps.setPropertyValue("Name", value);
    		}else if (name.equalsIgnoreCase("office:string-value")){
    			xProps.setPropertyValue("Content", value) ;
    		}
    	}catch(Exception ex){
    		String message = LogMessageFormatter.format("EXCEPTION_ERR", new Object[] {"setAttribute", ex.toString()});
    		LOGGER.error(message);
    		ex.printStackTrace();
    	}
	}

	/**
	 * 
	 * @see com.ibm.productivity.tools.dom.internal.uno.InternalElement#dispose()
	 */
	public void dispose() {
		// Disposal goes through the remote object's XComponent interface, so it ends the remote
		// declaration's lifetime, not just this wrapper's.
		XComponent xComp = ( XComponent ) UnoRuntime.queryInterface( XComponent.class, remoteNode );
		xComp.dispose();
	}

}
