/*
 * Exposes text of a text document as a DOM text node over a remote UNO object. Reading takes the
 * string of the object itself when it is a text portion, or the string of the anchor range of
 * other text content such as date and time fields. Writing depends on the parent: an
 * attributed-text parent gets the string set on the range directly, while date and time field
 * parents receive it as their date-value or time-value attribute.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.InternalText;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;

public class UNOTextNode extends InternalText {

	public UNOTextNode(InternalNode parentNode, XInterface remoteNode) {
		super(parentNode, remoteNode);
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#getNodeValue()
	 */
	public String getNodeValue() throws DOMException {
		String string = null;
		XTextRange textRange = null;
		XServiceInfo serviceInfo =
			(XServiceInfo) UnoRuntime.queryInterface(
				XServiceInfo.class, remoteNode);
		// Text portions are ranges themselves, while other text content is read through the range
		// it is anchored at.
		if(serviceInfo.supportsService("com.sun.star.text.TextPortion")){
			// textrange.
			textRange =
				(XTextRange) UnoRuntime.queryInterface(
					XTextRange.class, remoteNode);
		}
		else if(serviceInfo.supportsService("com.sun.star.text.TextContent")){
			// text:date
			// text:time
			XTextContent xTC =
				(XTextContent) UnoRuntime.queryInterface(
					XTextContent.class, remoteNode);
			textRange = xTC.getAnchor();
		}

		string = textRange.getString();
		return string;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#setNodeValue(java.lang.String)
	 */
	public void setNodeValue(String nodeValue) throws DOMException {
		// A parent of any other type leaves the value unchanged.
		if (parentNode instanceof UNOAttributedTextElement) {
			XTextRange xTextRange =
				(XTextRange)UnoRuntime.queryInterface(
					XTextRange.class, remoteNode);
			xTextRange.setString(nodeValue);
		}
		else if (parentNode instanceof UNODateFieldElement) {
			((UNODateFieldElement)parentNode).
				setAttribute("text:date-value", nodeValue);
		}
		else if (parentNode instanceof UNOTimeFieldElement) {
			((UNOTimeFieldElement)parentNode).
				setAttribute("text:time-value", nodeValue);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.dom.internal.uno.InternalNode#dispose()
	 */
	public void dispose() {

	}

}
