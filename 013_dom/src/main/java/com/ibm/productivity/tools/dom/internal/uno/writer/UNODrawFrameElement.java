package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.DrawFrameElement;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XNamed;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.text.TextContentAnchorType;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Draw frame element in UNO.
 */
@SuppressWarnings("restriction")
public class UNODrawFrameElement extends InternalElement implements
		DrawFrameElement {
	/*
	 * Loggers
	 */
	private static final ILogger LOGGER = LoggerAdvisor
	.getLogger(UNODrawFrameElement.class);

	/**
	 * UNODrawFrameElement constructor.
	 *
	 * @param parent
	 * @param remote
	 */
	public UNODrawFrameElement(InternalNode parent, XInterface remote) {
		super(parent, remote);
	}

	/**
	 * getAttribute method for the draw frame.
	 */
	public String getAttribute(String name) {
		// Names match case-insensitively, so "SVG:Width" works too. Any name other than these four
		// returns null rather than throwing.
		String value = null;

		if (name.equalsIgnoreCase("draw:name")) {
			value = this.getName();
		} else if (name.equalsIgnoreCase("text:anchor-type")) {
			value = this.getAnchorType();
		} else if (name.equalsIgnoreCase("svg:height")) {
			value = this.getHeight();
		} else if (name.equalsIgnoreCase("svg:width")) {
			value = this.getWidth();
		}


		return value;
	}

	/**
	 * SetAttribute method for the draw frame.
	 */
	public void setAttribute(String name, String value) throws DOMException {
		// Names other than the four below are silently ignored. The typed setters may still throw
		// on a value they cannot parse.
		if (name.equalsIgnoreCase("draw:name")) {
			setName(value);

		} else if (name.equalsIgnoreCase("text:anchor-type")) {
			setAnchorType(value);
		} else if (name.equalsIgnoreCase("svg:height")) {
			setHeight(value);
		} else if (name.equalsIgnoreCase("svg:width")) {
			setWidth(value);
		}
	}

	/**
	 * getNodeName.
	 */
	public String getNodeName() {
		return "draw:frame";
	}

	/**
	 * getFirstChild method for the draw frame.
	 * Draw frames do not have children.
	 */
	public Node getFirstChild() {
		return null;
	}

	/**
	 * getLastChild method for the draw frame.
	 * Draw frames do not have children.
	 */
	public Node getLastChild() {
		return null;
	}

	/**
	 * getPreviousSibling method for the draw frame.
	 * Return null if there is no sibling.
	 */
	public Node getPreviousSibling() {
		Object siblingNode = null;

		// The sibling comes from the remote node, but its wrapper gets this frame's parent as its
		// parent.
		com.sun.star.xml.unodom.Node remotePrev  = remoteNode.getPreviousSibling();

		if (remotePrev == null)
			return null;

		// TextPortionType chooses the wrapper class for the remote sibling.
		return TextPortionType.getInternalElement(parentNode, remotePrev);

	}

	/**
	 * getNextSibling method for the draw frame.
	 * Return null if there is no sibling.
	 */
	public Node getNextSibling() {
		Object sibling = null;

		com.sun.star.xml.unodom.Node remoteNext = remoteNode.getNextSibling();

		if (remoteNext == null)
			return null;

		return TextPortionType.getInternalElement(parentNode, remoteNext);
	}

	/**
	 * InsertBefore method for the draw frame.
	 * Draw frames do not have children.
	 */
	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		return null;
	}

	/**
	 * ReplaceChild method for the draw frame.
	 * Draw frames do not have children.
	 */
	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * removeChild method for the draw frame.
	 * Draw frames do not have children.
	 */
	public Node removeChild(Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * appendChild method for the draw frame.
	 * Draw frames do not have children.
	 */
	public Node appendChild(Node newChild) throws DOMException {
		return null;
	}

	/**
	 * hasChildNodes method for the draw frame.
	 * Draw frames do not have children.
	 */
	public boolean hasChildNodes() {
		return false;
	}

	/**
	 * cloneNode method for the draw frame.
	 * Clones are not supported.
	 */
	public Node cloneNode(boolean deep) {
		return null;
	}

	/*
	 * dispose()
	 */
	public void dispose() {
		UnoRuntime.queryInterface(XComponent.class, remoteNode).dispose();
	}


	/**
	 *
	 * returns the anchor type of this object
	 */
	public String getAnchorType() {
		String result = null;

		// Only UnknownPropertyException and WrappedTargetException are caught, logged and turned
		// into a null result. Other failures reach the caller.
		XPropertySet xPropSet = UnoRuntime.queryInterface(XPropertySet.class, remoteNode);
		try {
			TextContentAnchorType anchorType = (TextContentAnchorType) xPropSet.getPropertyValue("AnchorType");
		    // The enum's int value is mapped to its attribute string by AnchorTypeConverter.
		    result = AnchorTypeConverter.convert( anchorType.getValue());
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { e.toString()}));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { e.toString()}));
			e.printStackTrace();
		}

		return result;

	}


	/**
	 *
	 * returns the height of this text frame
	 */
	public String getHeight() {
		String result = null;

		XPropertySet xPropSet = UnoRuntime.queryInterface(XPropertySet.class, remoteNode);
		int height;
		try {
			// The float cast keeps the fraction. For example, 2550 becomes 25.5 mm, where integer
			// division would give 25.
			height = AnyConverter.toInt( xPropSet.getPropertyValue("Height"));
			//The set method converts the ODFLength to an int which is 1/100 of millimeters
			//the get method converts the int to a millimeter value
			MMLength mmLength = new MMLength((float)height/100);
			result = mmLength.toInchString();
		}

		catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { e.toString()}));
			throw new DOMException(
					DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
		}
		return result;

	}


	/**
	 *
	 * returns the name of this text frame
	 */
	public String getName() {

		XInterface text_frame = getRemoteNode();

		// The name is read through XNamed, not through the property set used for size and anchor.
		XNamed frame_name = UnoRuntime.queryInterface(XNamed.class, text_frame);

		return frame_name.getName();
	}

	/**
	 *
	 * returns the width of this text frame
	 */
	public String getWidth() {
        String result = null;

		XPropertySet xPropSet = UnoRuntime.queryInterface(XPropertySet.class, remoteNode);
		int width;
		try {
			// Same conversion as getHeight, from 1/100 mm to millimetres and then to an inch
			// string.
			width = AnyConverter.toInt( xPropSet.getPropertyValue("Width"));
			//The set method converts the ODFLength to an int which is 1/100 of millimeters
			//the get method converts the int to a millimeter value
			MMLength mmLength = new MMLength((float)width/100);
			result = mmLength.toInchString();
		}

		catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { e.toString()}));
			throw new DOMException(
					DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
		}
		return result;
	}

	/**
	 *
	 * sets the anchor type
	 */
	public void setAnchorType(String value) {
		XPropertySet xPropSet = UnoRuntime.queryInterface(XPropertySet.class, remoteNode);
		try {
		    // Every Exception, including a converter failure on an unknown value, is only logged.
		    // Callers get no signal that the anchor type was not set.
		    TextContentAnchorType anchorType = TextContentAnchorType.fromInt(AnchorTypeConverter.convert( value));
			xPropSet.setPropertyValue("AnchorType", anchorType );
		}

		catch (Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { e.toString()}));
			e.printStackTrace();
		}


	}


	/**
	 *
	 * sets the height of this text frame
	 */
	public void setHeight(String value) {
		XPropertySet xPropSet = UnoRuntime.queryInterface(XPropertySet.class, remoteNode);
		//The set method converts the ODFLength to an int which is 1/100 of millimeters
		//the get method converts the int to a millimeter value
		ODFLength height = ODFLength.parse(value);
		// Unparsable text is rejected here, before any UNO call, so the frame is left unchanged.
		if(null == height)
		{
			throw new IllegalArgumentException();
		}
		try {
			// The value is stored in hundredths of a millimetre, so 25.4 mm is stored as 2540.
			xPropSet.setPropertyValue("Height", new Integer(height.toMM(100)));
		}

		catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { e.toString()}));
			throw new DOMException(
					DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
		}

	}


	/**
	 * Sets style name.
	 *
	 * @param styleName
	 */
	public void setStyleName(String styleName) {
		// does not have text style

	}


	/**
	 *
	 * sets the name of this text frame
	 */
	public void setName(String value) {

		XInterface text_frame = getRemoteNode();

		XNamed frame_name = UnoRuntime.queryInterface(XNamed.class, text_frame);

		// The name is passed through to XNamed without checks, and null and duplicates are not
		// handled here.
		frame_name.setName(value);

	}

	/**
	 *
	 * sets the width of this text frame
	 */
	public void setWidth(String value) {

		XPropertySet xPropSet = UnoRuntime.queryInterface(XPropertySet.class, remoteNode);
		//The set method converts the ODFLength to an int which is 1/100 of millimeters
		//the get method converts the int to a millimeter value
		ODFLength width = ODFLength.parse(value);
		// Same guard as setHeight: unparsable text throws before the frame is touched.
		if(null == width)
		{
			throw new IllegalArgumentException();
		}
		try {
			// Stored in 1/100 mm, as getWidth expects when it divides by 100.
			xPropSet.setPropertyValue("Width", new Integer(width.toMM(100)));
		}

		catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { e.toString()}));
			throw new DOMException(
					DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
		}

	}


	/**
	 * Get the automatic style for this element.
	 *
	 * @return always null.
	 */
	public StyleElement getAutomaticStyle() {

		// does not have frame style
			return null;

	}


	/**
	 * Get the style name.
	 *
	 * @return always null.
	 */
	public String getStyleName() {
		// does not have frame style name
	    return null;

	}


}
