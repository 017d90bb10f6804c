package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Wraps a page count field, for example
 * <text:page-count style:num-format="1"/>
 */
@SuppressWarnings("nls")
public class UNOPageCountFieldElement extends UNOTextPortionElement {

	/**
	 * Errors from both attribute accessors are logged here and also printed to standard error;
	 * neither accessor rethrows them.
	 */
	private static final ILogger LOGGER = LoggerAdvisor
			.getLogger(UNOPageCountFieldElement.class);

	/**
	 * 
	 * @param node
	 * @param obj
	 */
	public UNOPageCountFieldElement(InternalNode node, XInterface obj) {
		super(node, obj);
	}

	@Override
    public Node getFirstChild() {
		return new UNOTextNode(this, remoteNode);
	}

	@Override
    public Node getLastChild() {
		return new UNOTextNode(this, remoteNode);
	}

	@Override
    public boolean hasChildNodes() {
		return true;
	}
	
	@Override
    public String getNodeName() {
		return "text:page-count";
	}

	/**
	 * Only style:num-format is recognised, case-insensitively; any other name returns null. If the
	 * property read fails, the error is logged and null is returned.
	 */
	@Override
    public String getAttribute(String name) {
		
		XPropertySet xProps = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		
		Object propValue = null;
		String ret = null;
		
		try {

			if (name
					.equalsIgnoreCase("style:num-format")) {
				propValue = xProps.getPropertyValue("NumberingType");
				int propValueInt = ((Short) propValue).intValue();

				switch (propValueInt) {
				case 0:
					ret = "A";
					break;
				case 1:
					ret = "a";
					break;
				case 2:
					ret = "I";
					break;
				case 3:
					ret = "i";
					break;
				// Both 4 and 7 read back as "1", but setAttribute stores 4 for "1". A stored 7
				// therefore becomes 4 after a get/set round trip.
				case 4:
				case 7:
					ret = "1";
					break;
				// Any other value reads back as an empty string. That includes the 5 that
				// setAttribute stores for an unrecognised format.
				default:
					ret = "";
					break;
				}
			}

		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"getAttribute", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"getAttribute", e.toString() }));
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The mapping is the inverse of getAttribute and is case-sensitive: "A" gives 0 but "a" gives
	 * 1. A null value throws inside the try and, like any other failure, is only logged.
	 */
	@Override
    public void setAttribute(String name, String value) throws DOMException {
		
		XPropertySet xProps = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		
		try {
			if (name
					.equalsIgnoreCase("style:num-format")) {
				
				// used when the format is not recognized
				Short val = new Short((short) 5);
				if (value.equals("1")) {
					val = new Short((short) 4);
				} else if (value.equals("a")) {
					val = new Short((short) 1);
				} else if (value.equals("A")) {
					val = new Short((short) 0);
				} else if (value.equals("i")) {
					val = new Short((short) 3);
				} else if (value.equals("I")) {
					val = new Short((short) 2);
				}
				xProps.setPropertyValue("NumberingType", val); //$NON-NLS-1$
			}
			
		} catch (Exception e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"setAttribute", e.toString() }));
			e.printStackTrace();
		}
	}

};
