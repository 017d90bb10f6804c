/*
 * Presents a Writer page-count text field as a DOM element named text:page-count, whose
 * style:num-format attribute is read and written through the field's NumberingType UNO property.
 * getAttribute maps the numbering constants to the ODF format strings A, a, I, i and 1, and
 * setAttribute maps those strings back. Other attribute names return null on get and are ignored
 * on set. Its children are text nodes over the same remote field, and the UNO exceptions it
 * catches are logged rather than rethrown.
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
		// Each call builds a new text node over the same remote field, so the first and last child
		// are distinct objects showing the same content; hasChildNodes is fixed at true to match.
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

	@Override
    public String getAttribute(String name) {
		
		XPropertySet xProps = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		
		Object propValue = null;
		// Stays null when the name is not style:num-format or when the property read throws, so
		// callers get null rather than the empty string in those cases.
		String ret = null;
		
		try {

			if (name
					.equalsIgnoreCase("style:num-format")) {
				propValue = xProps.getPropertyValue("NumberingType");
				// The property comes back boxed as a Short; intValue lets the switch compare it
				// with the NumberingType constants.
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
				// Both ARABIC and PAGE_DESCRIPTOR read back as "1", but setAttribute stores ARABIC for "1". A stored PAGE_DESCRIPTOR
				// therefore becomes ARABIC after a get/set round trip.
				case NumberingType.ARABIC:
				case NumberingType.PAGE_DESCRIPTOR:
					ret = "1";
					break;
				// Any other value reads back as an empty string. That includes the NUMBER_NONE that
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

	@Override
    public void setAttribute(String name, String value) throws DOMException {
		
		XPropertySet xProps = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		
		try {
			if (name
					.equalsIgnoreCase("style:num-format")) {
				
				// used when the format is not recognized
				Short val = new Short(NumberingType.NUMBER_NONE);
				// Matching is exact and case-sensitive, unlike the attribute name: "A" and "a"
				// choose different types, and "01" or " 1" fall through to NUMBER_NONE.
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
				// The write happens even for unrecognised input, so a bad value replaces the
				// field's current format instead of leaving it unchanged.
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
