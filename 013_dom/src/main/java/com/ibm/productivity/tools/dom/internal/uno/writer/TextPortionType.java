package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.xml.unodom.Node;

/** Given a Node, determines which kind of text portion element it represents.
 *
 */
public class TextPortionType {
	/**  A *non-visible* mark, e.g. a com.sun.star.Bookmark object
	 * 
	 *    */
	public static final int DOM_MARK = 0;
	
	/** A span of text with attributes. That is, an instance of com.sun.star.text.TextPortion
	 * with a default TextPortionType of "Text"
	 * 
	 *
	 */
	public static final int ATTRIBUTED_TEXT = 1;
	/** Field which expands to the page count number
	 * 
	 */
	public static final int PAGECOUNT_FIELD = 2;

	/** Field which expands to the page number
	 * 
	 */
	public static final int PAGENUMBER_FIELD = 3;
	
	/** A TextExtField for to display the current date
	 * 
	 */
	public static final int DATE_FIELD = 4;

	/** A TextExtField for to display the current time
	 * 
	 */
	public static final int TIME_FIELD = 5;

	/** A TextExtField for the document subject
	 * 
	 */
	public static final int SUBJECT_FIELD = 6;
	
	/** Type of text portion which represents an image text frame
	 * 
	 */
	public static final int GRAPHIC = 9;

	
	
	
	/** Returns one of the TextPortion types defined above.
	 * 
	 * @param uno possibly a com.sun.star.TextPortion Uno Object
 	 * @return one of the TextPortionType defines or -1 if not a supported type of TextPortion
	 */
	public static int getTextPortionType(Node uno) {
		// Stays -1 for unsupported services and for text portions with unlisted node names.
		int type = -1;
		
		// The node must support XServiceInfo. Services are tested in order, and the first match
		// decides.
		XServiceInfo xInfo = UnoRuntime.queryInterface
				(XServiceInfo.class, uno);
		if (xInfo.supportsService("com.sun.star.text.TextPortion")) {
			// Node names compare case-insensitively, so "TEXT:SPAN" also matches.
			if (uno.getNodeName().equalsIgnoreCase("text:span")) {
				type = ATTRIBUTED_TEXT;
			}
			else if (uno.getNodeName().equalsIgnoreCase("text:page-count")) {
				type = PAGECOUNT_FIELD;
					
			}
			else if (uno.getNodeName().equalsIgnoreCase("text:page-number")) {
				type = PAGENUMBER_FIELD;					
			}
			else if (uno.getNodeName().equalsIgnoreCase("text:date")) {
				type = DATE_FIELD;					
			}
			else if (uno.getNodeName().equalsIgnoreCase("text:time")) {
				type = TIME_FIELD;					
			}
			else if (uno.getNodeName().equalsIgnoreCase("text:subject")) {
				type = SUBJECT_FIELD;					
			}
		}
		else if (xInfo.supportsService("com.sun.star.text.Bookmark")) {
			// A *non-visible* mark, e.g. a com.sun.star.Bookmark object
			type = DOM_MARK;
		}
		else if (xInfo.supportsService("com.sun.star.text.TextGraphicObject")) {
			type = GRAPHIC;
		}
		        	
		return type;
	}
	
	/** 
	 * Given a Node, return its DOM equivalent
	 * 
	 * 
	 * Supports: 
	 * 		text:span
	 * 		bookmark
	 * 		graphic frame
	 * 		page count, page number, date, time, initial creator and user fields
	 * 
	 * @param parentNode parent of the element to create
	 * @param unoNode the UNO node to wrap
	 * @return the matching element, or null if the node is not supported
	 */
	public static org.w3c.dom.Node getInternalElement(InternalNode parentNode , Node unoNode) {
		// Stays null for unsupported nodes, text portions other than text:span, and text contents
		// with unlisted names.
		InternalElement internalElement = null;
		// TextContent is tested last, so a node that also supports an earlier service never
		// reaches the field branch.
		XServiceInfo info = UnoRuntime.queryInterface(XServiceInfo.class, unoNode);
		
		// we differentiate based on the supported UNO service
		if (info.supportsService("com.sun.star.text.TextPortion")) {
			// Only text:span is wrapped here. Field names are matched only under TextContent,
			// whereas getTextPortionType expects them on text portions.
			if (unoNode.getNodeName().equalsIgnoreCase("text:span")) {
				internalElement = new UNOAttributedTextElement(parentNode, unoNode);
			}
		}
		else if (info.supportsService("com.sun.star.text.Bookmark")) {
			// a *non-visible* mark, e.g. a com.sun.star.Bookmark object
			internalElement = new UNODOMMarkElement(parentNode, unoNode);
		}
		else if (info.supportsService("com.sun.star.text.TextGraphicObject")) {
			// A draw:frame element with a draw:image child element
			internalElement = new UNODrawFrameElement(parentNode, unoNode);
		} else if (info.supportsService("com.sun.star.text.TextContent")) {				
			// It's likely a TextExtField. 
			if (unoNode.getNodeName().equalsIgnoreCase("text:page-count")) {
				internalElement = new UNOPageCountFieldElement(parentNode, unoNode);
			}
			else if (unoNode.getNodeName().equalsIgnoreCase("text:page-number")) {
				internalElement = new UNOPageNumberFieldElement(parentNode, unoNode);					
			}
			else if (unoNode.getNodeName().equalsIgnoreCase("text:date")) {
				internalElement = new UNODateFieldElement(parentNode, unoNode);					
			}
			else if (unoNode.getNodeName().equalsIgnoreCase("text:time")) {
				internalElement = new UNOTimeFieldElement(parentNode, unoNode);					
			}
			else if (unoNode.getNodeName().equalsIgnoreCase("text:initial-creator")) {
				// initial-creator and user-field-get are recognised only by this method, not by
				// getTextPortionType.
				internalElement = new UNOCreatorFieldElement(parentNode, unoNode);					
			}
			else if (unoNode.getNodeName().equalsIgnoreCase("text:user-field-get")) {
				internalElement = new UNOUserFieldElement(parentNode, unoNode);					
			}
			
			
		}
		
	
		return internalElement;
	}

}
