/*
 * Presents a UNO style as a DOM "style:style" element without children. The style family is fixed
 * at construction. Siblings come from asking the parent styles element for the style after or
 * before this one, by name within that family. Attribute access maps the six ODF style attributes
 * onto the style's name and parent methods, or onto DisplayName, FollowStyle and IsAutoUpdate in
 * its property set. That property set is queried once and then cached. The typed setters route
 * through setAttribute and so share its error handling.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.style.ParagraphPropertiesElement;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.style.TextPropertiesElement;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.style.XStyle;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public abstract class UNOStyleElement extends InternalElement implements StyleElement {

	public static final String STYLE_FAMILY_ATTR = "style:family";
	public static final String STYLE_NAME_ATTR = "style:name";
	public static final String DISPLAY_NAME_ATTR = "style:display-name";
	public static final String PARENT_STYLE_NAME_ATTR = "style:parent-style-name";
	public static final String NEXT_STYLE_NAME_ATTR = "style:next-style-name";
	public static final String AUTO_UPDATE_ATTR = "style:auto-update";

	/**
	 * Null when the wrapped object does not offer XStyle; getStyleName and setStyleName check for
	 * that, the attribute methods do not.
	 */
	protected XStyle xStyle;

	private String family;
	private XPropertySet xPropertySet;
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(UNOStyleElement.class); 

	/**
	 * The family is kept as given and is not read from the UNO object.
	 */
	public UNOStyleElement(InternalNode parentNode, XInterface xInterface, String family) {
		super(parentNode, xInterface);
		this.xStyle = (XStyle) UnoRuntime.queryInterface(XStyle.class, xInterface);
		this.family = family;
	}

	// Child nodes are not supported by this element.
	public Node appendChild(Node newChild) throws DOMException {
		return null;
	}

	/**
	 * Needs parentNode to be a UNOStylesElement, or the cast fails; either UNO lookup exception is
	 * logged and null is returned, so a failed lookup looks the same as being the last style.
	 */
	public Node getNextSibling() {
		UNOStylesElement parent = (UNOStylesElement) parentNode;
		Node nextSib = null;
		try {
			nextSib = parent.getNextStyle(this.getStyleName(), this.family);
		} catch (NoSuchElementException e) {
			LOGGER
					.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { "getNextSibling" }));
		} catch (WrappedTargetException e) {
			LOGGER
					.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { "getNextSibling" }));
		}
		return nextSib;
	}

	public String getStyleName() {
		if (this.xStyle == null) {
			return "";
		}
		return this.xStyle.getName();
	}

	public String getNodeName() {
		return "style:style";
	}

	/**
	 * As in getNextSibling, a failed lookup is logged and reported as null, the same as having no
	 * previous style.
	 */
	public Node getPreviousSibling() {
		UNOStylesElement parent = (UNOStylesElement) parentNode;
		Node prevSib = null;
		try {
			prevSib = parent.getPrevStyle(this
					.getStyleName(), this.family);
		} catch (NoSuchElementException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "getPreviousSibling" }));
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "getPreviousSibling" }));
		}

		return prevSib;
	}

	public boolean hasChildNodes() {
		return false;
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		return null;
	}

	public Node cloneNode(boolean deep) {
		return null;
	}

	public Node removeChild(Node oldChild) throws DOMException {
		return null;
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * Names outside the six fall through to the NOT_SUPPORTED_ERR after the try; any exception
	 * inside, such as a failed conversion or a null xStyle, is logged and also becomes
	 * NOT_SUPPORTED_ERR. A stored IsAutoUpdate of true reads as "true".
	 */
	public String getAttribute(String name) throws DOMException {
		try {
			if (name.equals(STYLE_FAMILY_ATTR)) {
				return this.family;
			} else if (name.equals(STYLE_NAME_ATTR)) {
				return this.getStyleName();
			} else if (name.equals(DISPLAY_NAME_ATTR)) {
				return AnyConverter.toString(this.getStylePropertySet()
						.getPropertyValue("DisplayName"));
			} else if (name.equals(PARENT_STYLE_NAME_ATTR)) {
				return this.xStyle.getParentStyle();
			} else if (name.equals(NEXT_STYLE_NAME_ATTR)) {
				return AnyConverter.toString(this.getStylePropertySet()
						.getPropertyValue("FollowStyle"));
			} else if (name.equals(AUTO_UPDATE_ATTR)) {
				if (AnyConverter.toBoolean(this.getStylePropertySet()
						.getPropertyValue("IsAutoUpdate"))) {
					return "true";
				} else {
					return "false";
				}
			}
		} catch (Exception e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"getAttribute", e.toString() }));
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
					ODFDOMMessageFormatter.formatMessage(
							"NOT_SUPPORTED_ERR", null));
		}

		LOGGER.error(LogMessageFormatter.format(
				"DOM_NOT_SUPPORTED",
				new Object[] { "getAttribute" }));
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
				ODFDOMMessageFormatter.formatMessage(
						"NOT_SUPPORTED_ERR", null));
	}

	/**
	 * Queried from xStyle on first use and cached for later reads and writes.
	 */
	private XPropertySet getStylePropertySet() {
		if (this.xPropertySet == null)
			this.xPropertySet = (XPropertySet) UnoRuntime.queryInterface(
					XPropertySet.class, this.xStyle);
		return this.xPropertySet;

	}

	/**
	 * Every exception inside is caught and rethrown as NOT_SUPPORTED_ERR, including the
	 * DOMException for an unknown name and the INVALID_ACCESS_ERR from renaming a built-in style.
	 */
	public void setAttribute(String name, String value) throws DOMException {
		try {
			if (name.equals(STYLE_FAMILY_ATTR)) {
				// The family is fixed at construction; setting it is ignored.
			} else if (name.equals(STYLE_NAME_ATTR)) {
				this.setStyleName(value);
			} else if (name.equals(DISPLAY_NAME_ATTR)) {
				this.getStylePropertySet().setPropertyValue("DisplayName", value);
			} else if (name.equals(PARENT_STYLE_NAME_ATTR)) {
				this.xStyle.setParentStyle(value);
			} else if (name.equals(NEXT_STYLE_NAME_ATTR)) {
				this.getStylePropertySet().setPropertyValue("FollowStyle", value);
			} else if (name.equals(AUTO_UPDATE_ATTR)) {
				this.getStylePropertySet().setPropertyValue("IsAutoUpdate",
						new Boolean(ODFBoolean.parse(value)));
			} else {
				LOGGER.error(LogMessageFormatter.format(
						"ILLEGAL_ARGUMENT_ERR",
						new Object[] { "setAttribute" }));
				throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
						ODFDOMMessageFormatter.formatMessage(
								"NOT_SUPPORTED_ERR", null));
			}
		} catch (Exception e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR",
					new Object[] { "setAttribute" }));
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
					ODFDOMMessageFormatter.formatMessage(
							"NOT_SUPPORTED_ERR", null));
		}

	}

	public void dispose() {	}

	/**
	 * These typed getters return fixed values and do not consult the UNO style; the stored values
	 * are reachable only through getAttribute.
	 */
	public boolean getAutoUpdate() {
		return false;
	}

	public String getDisplayName() {
		return null;
	}

	public String getNextStyleName() {
		return null;
	}

	public String getParentStyleName() {
		return null;
	}

	public String getStyleFamily() {
		return null;
	}

	public TextPropertiesElement getTextProperties() {
		return null;
	}

	public ParagraphPropertiesElement getParagraphProperties() {
		return null;
	}
	
	// Only user-defined styles may be renamed.
	public void setStyleName(String name) {
		// A null xStyle makes renaming a no-op. For a built-in style, a direct call raises
		// INVALID_ACCESS_ERR, while the same case through setAttribute arrives as
		// NOT_SUPPORTED_ERR.
		if (this.xStyle == null) {
			return;
		}
		if ( this.xStyle.isUserDefined() ) {
			this.xStyle.setName(name);	
		} else {
			LOGGER.error(LogMessageFormatter.format(
					"INVALID_ACCESS_ERR",
					new Object[] { "setStyleName" }));
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					ODFDOMMessageFormatter.formatMessage(
							"INVALID_ACCESS_ERR", null));
		}
	}

	/**
	 * The flag travels as "true" or "false" text and is parsed again by ODFBoolean inside
	 * setAttribute.
	 */
	public void setAutoUpdate(boolean autoUpdate) {
		this.setAttribute(AUTO_UPDATE_ATTR, autoUpdate ? "true" : "false");
	}

	public void setDisplayName(String displayName) {
		this.setAttribute(DISPLAY_NAME_ATTR,displayName);
		
	}

	public void setNextStyleName(String nextStyleName) {
		this.setAttribute(NEXT_STYLE_NAME_ATTR,nextStyleName);
	}

	public void setParentStyleName(String parentStyleName) {
		this.setAttribute(PARENT_STYLE_NAME_ATTR,parentStyleName);
	}

	/**
	 * Has no effect, because setAttribute accepts the family attribute and ignores it.
	 */
	public void setStyleFamily(String styleFamilyName) {
		this.setAttribute(STYLE_FAMILY_ATTR,styleFamilyName);
	}
}
