/*
 * Presents a Writer page-number text field as a DOM element named text:page-number with three
 * attributes, each backed by one UNO property of the field: style:num-format by NumberingType,
 * text:page-adjust by Offset and text:select-page by SubType. getAttribute reads the matching
 * property and converts it to its ODF string. setAttribute converts the string back to the UNO
 * value. Names outside these three return null on get and are ignored on set. Its children are
 * text nodes over the same remote field, and caught UNO exceptions are logged rather than thrown.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.style.NumberingType;
import com.sun.star.text.PageNumberType;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Wraps a page number field.
 * 
 * Partial code example is:
 * <text:page-number text:select-page="current"/>.
 */
@SuppressWarnings("nls")
public class UNOPageNumberFieldElement extends UNOTextPortionElement {

	private static final ILogger LOGGER = LoggerAdvisor
			.getLogger(UNOPageNumberFieldElement.class);

	/**
	 * 
	 * @param node
	 * @param obj
	 */
	public UNOPageNumberFieldElement(InternalNode node, XInterface obj) {
		super(node, obj);
	}

	@Override
    public Node getFirstChild() {
		// A new text node is built on every call over the same remote field, so the first and last
		// child are different objects with the same content.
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
		return "text:page-number";
	}

	@Override
    public String getAttribute(String name) {
				
		XPropertySet xProps = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		
		Object propValue = null;
		// Remains null for an unknown attribute name, for a SubType other than the three handled
		// below, or when a property read throws.
		String ret = null;

		try {

			if (name
					.equalsIgnoreCase("style:num-format")) {
				propValue = xProps.getPropertyValue("NumberingType");
				int propValueInt = ((Short) propValue).intValue();

				switch (propValueInt) {
				case NumberingType.CHARS_UPPER_LETTER:
					ret = "A";
					break;
				case NumberingType.CHARS_LOWER_LETTER:
					ret = "a";
					break;
				case NumberingType.ROMAN_UPPER:
					ret = "I";
					break;
				case NumberingType.ROMAN_LOWER:
					ret = "i";
					break;
				// Both ARABIC and PAGE_DESCRIPTOR read back as "1", while setAttribute stores ARABIC for "1", so a stored
				// PAGE_DESCRIPTOR becomes ARABIC after a round trip.
				case NumberingType.ARABIC:
				case NumberingType.PAGE_DESCRIPTOR:
					ret = "1";
					break;
				default:
					ret = "";
					break;
				}
				return ret;
			}
			if (name.equalsIgnoreCase("text:page-adjust")) {
				// Offset is read as a short and formatted in decimal, so a stored -1 reads back as
				// "-1" and 0 as "0".
				propValue = xProps.getPropertyValue("Offset");
				int propValueInt = ((Short) propValue).intValue();
				return String.valueOf(propValueInt);
			}
			if (name.equalsIgnoreCase("text:select-page")) {

				// SubType holds a PageNumberType value, compared by reference with the three
				// constants; any other value falls out of this block and the method returns null.
				propValue = xProps.getPropertyValue("SubType");
				PageNumberType select_page=(PageNumberType) propValue;
				if (select_page == PageNumberType.CURRENT) {
					// current
					return "current";		
					
				}else if (select_page == PageNumberType.NEXT) {
					// next
					return "next";		

				}else if (select_page == PageNumberType.PREV) {
					// previous
					return "previous";			
					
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

	@Override
    public void setAttribute(String name, String value) throws DOMException {

		XPropertySet xProps = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		
		try {
			// This is the same mapping as in getAttribute's inverse. A value other than the five
			// recognised strings stores NUMBER_NONE, which then reads back as "".
			if (name
					.equalsIgnoreCase("style:num-format")) {
				
				// used when the format is not recognized
				Short val = new Short(NumberingType.NUMBER_NONE);
				if (value.equals("1")) {
					val = new Short(NumberingType.ARABIC);
				} else if (value.equals("a")) {
					val = new Short(NumberingType.CHARS_LOWER_LETTER);
				} else if (value.equals("A")) {
					val = new Short(NumberingType.CHARS_UPPER_LETTER);
				} else if (value.equals("i")) {
					val = new Short(NumberingType.ROMAN_LOWER);
				} else if (value.equals("I")) {
					val = new Short(NumberingType.ROMAN_UPPER);
				}
				xProps.setPropertyValue("NumberingType", val); //$NON-NLS-1$
				
			}else if (name
					.equalsIgnoreCase("text:page-adjust")) {
			
				// Short.valueOf accepts only a decimal in -32768..32767: "2" stores offset 2,
				// while "x" or "40000" throws NumberFormatException, which the catch below logs,
				// leaving Offset unchanged.
				Short val = Short.valueOf(value);
				xProps.setPropertyValue("Offset", val); //$NON-NLS-1$
			
			}else if (name
					.equalsIgnoreCase("text:select-page")) {
				// Matching is exact and case-sensitive, and uses the same strings getAttribute
				// returns, so a value read from this element can be written back unchanged.
				PageNumberType select_page=null;
				if( value.equals("current")){
					// current
					select_page=PageNumberType.CURRENT;
				}else if( value.equals("next")){
					// next
					select_page=PageNumberType.NEXT;
				}else if( value.equals("previous")){
					// previous
					select_page=PageNumberType.PREV;
				}
				xProps.setPropertyValue("SubType", select_page); //$NON-NLS-1$
			
			}
			
		} catch (Exception e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"setAttribute", e.toString() }));
			e.printStackTrace();
		}

	}

	

};
