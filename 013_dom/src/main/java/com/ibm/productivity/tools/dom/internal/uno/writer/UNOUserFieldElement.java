/*
 * Presents a user field as a "text:user-field-get" DOM element whose single text child wraps the
 * same remote field. The field's name lives on the attached text field master, reached through
 * XDependentTextField. Its display mode is the IsVisible property of the field itself.
 * attachTextFieldMaster links a master to the field, and getPropertySet then returns that master
 * for name reads and writes. Caught property errors are logged and swallowed rather than passed to
 * the caller.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.text.XDependentTextField;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class UNOUserFieldElement extends UNOTextPortionElement {

	/**
	 * This logger is utilized to record any severe exceptions.
	 */
	private static final ILogger LOGGER = LoggerAdvisor
			.getLogger(UNOUserFieldElement.class);

	
	/**
	 * 
	 * @param parentNode
	 * @param remote
	 */
	public UNOUserFieldElement(InternalNode parentNode, XInterface remote) {
		super(parentNode, remote);
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#getFirstChild()
	 */
	public Node getFirstChild() {
		return new UNOTextNode(this, remoteNode);
	}

	/**
	 * @see org.w3c.dom.Node#getLastChild()
	 */
	public Node getLastChild() {
		return new UNOTextNode(this, remoteNode);
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#hasChildNodes()
	 */
	public boolean hasChildNodes() {
		return true;
	}

	/**
	 * 
	 * @see org.w3c.dom.Node#getNodeName()
	 */
	public String getNodeName() {
		return "text:user-field-get";
	}

	/**
	 * 
	 * @see com.ibm.productivity.tools.dom.internal.uno.InternalElement#getAttribute(String)
	 */
	public String getAttribute(String name) {
		// The master may be absent, in which case xProps is null and "text:name" yields null.
		XPropertySet xProps = getPropertySet();
		Object retObj = null;
		String retString = null;
		try {
			if (name.equalsIgnoreCase("text:name")) {
				if (xProps != null) {
					retString = (String) xProps.getPropertyValue("Name");
				}
			} else if (name.equalsIgnoreCase("text:display")) {
				// Visibility is read from the field's own property set, not from the master. It
				// maps to "value" when the field is visible and to "none" otherwise.
				XPropertySet xProps1 = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, remoteNode);
				boolean fieldVisible = ((Boolean) xProps1.getPropertyValue("IsVisible")).booleanValue();
				if (fieldVisible) {
					retString = "value";
				} else {
					retString = "none";
				}
			}
		} catch (UnknownPropertyException ex) {
			String message = LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {"getAttribute", ex.toString()});
			LOGGER.error(message);
			ex.printStackTrace();
		} catch (WrappedTargetException ex) {
			String message = LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {"getAttribute", ex.toString()});
			LOGGER.error(message);
			ex.printStackTrace();
		}
		return retString;
	}

	/**
	 * @see com.ibm.productivity.tools.dom.internal.uno.InternalElement#setAttribute(String, String)
	 */
	public void setAttribute(String name, String value) throws DOMException {
		XPropertySet xProps = getPropertySet();
		try {
			if (name.equalsIgnoreCase("text:name")) {
				// Without an attached master xProps is null here, and the resulting exception is
				// caught below and only logged.
				xProps.setPropertyValue("Name", value);
			} else if (name.equalsIgnoreCase("text:display")) {
				XPropertySet xProps1 = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, remoteNode);
				boolean fieldVisible = true;
				// Only the exact, case-sensitive strings "none" and "value" are accepted.
				if (value.equals("none")) {
					fieldVisible = false;
				} else if (value.equals("value")) {
					fieldVisible = true;
				} else {
					String message = LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] {"getAttribute", name, value});
		    		LOGGER.error(message);			
		    		// This DOMException is raised inside the try, so the catch (Exception) below
		    		// absorbs it. The caller sees only the logged messages, and IsVisible stays
		    		// unchanged.
		    		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
					ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
				}
				xProps1.setPropertyValue("IsVisible", new Boolean(fieldVisible));
			}
		} catch (Exception ex) {
			String message = LogMessageFormatter.format("EXCEPTION_ERR", new Object[] {"setAttribute", ex.toString()});
    		LOGGER.error(message);
    		ex.printStackTrace();
		}
	}

	/**
	 * Returns the text field master attached to this field, or null if the
	 * remote node is not a dependent text field.
	 */
	public Object getAttachedTextFieldMaster() {
		XDependentTextField xDepTextField = null;
    	xDepTextField = (XDependentTextField) UnoRuntime.queryInterface(XDependentTextField.class, remoteNode);
    	if (xDepTextField == null){
    		return null;
    	}else{
    		return xDepTextField.getTextFieldMaster();
    	}
	}

	/**
	 * Accepts a UnoRuntime XPropertySet
	 * 
	 * @param o the text field master to attach
	 */
	public void attachTextFieldMaster(Object o) {
		try{
			// A null master is ignored and leaves any current attachment in place.
			if (o==null) {
				return;
			} else {
				XDependentTextField xDepTextField = null;
				// If the remote node is not a dependent text field, the query yields null and the
				// next call throws, which the catch below only logs.
				xDepTextField = (XDependentTextField) UnoRuntime.queryInterface(XDependentTextField.class, remoteNode);
				xDepTextField.attachTextFieldMaster((XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, o));
			}
    	}catch(Exception ex){
    		String message = LogMessageFormatter.format("EXCEPTION_ERR", new Object[] {"attachTextFieldMaster", ex.toString()});
    		LOGGER.error(message);
    		ex.printStackTrace();
    	}
	}

	/**
	 * Returns the property set of the attached text field master.
	 */
	public XPropertySet getPropertySet(){
		// Same lookup as getAttachedTextFieldMaster, but typed as XPropertySet, which the
		// attribute methods use to reach Name.
		XDependentTextField xDepTextField = null;
    	xDepTextField = (XDependentTextField) UnoRuntime.queryInterface(XDependentTextField.class, remoteNode);
    	if (xDepTextField == null){
    		return null;
    	}else{
    		return xDepTextField.getTextFieldMaster();
    	}
	}
	
}
