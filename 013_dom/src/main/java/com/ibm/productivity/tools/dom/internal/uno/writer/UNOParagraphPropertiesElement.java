/*
 * Presents a paragraph's UNO property set as a DOM "style:paragraph-properties" element that never
 * has children. Each supported ODF attribute name maps to a handler in the static attrHandlers
 * table. A handler reads a UNO paragraph property and formats it as text, or parses text and
 * writes a UNO value. getAttribute and setAttribute look up the handler by name and pass it the
 * property set, which is queried from the wrapped reference on first use and then cached. Lengths
 * are converted from UNO hundredths of a millimetre. The three line-height attributes all read the
 * single ParaLineSpacing property, and each one reports only the spacing modes it owns.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.XPropertySet;
import com.sun.star.style.LineSpacing;
import com.sun.star.style.LineSpacingMode;
import com.sun.star.style.ParagraphAdjust;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UNOParagraphPropertiesElement extends InternalElement {
	public static final String TEXT_ALIGN_ATTR = "fo:text-align";
	public static final String TEXT_ALIGN_LAST_ATTR = "fo:text-align-last";
	public static final String JUSTIFY_SINGLE_WORD_ATTR = "style:justify-single-word";

	public static final String MARGIN_LEFT_ATTR = "fo:margin-left";
	public static final String MARGIN_RIGHT_ATTR = "fo:margin-right";
	public static final String MARGIN_TOP_ATTR = "fo:margin-top";
	public static final String MARGIN_BOTTOM_ATTR = "fo:margin-bottom";
	public static final String TEXT_INDENT_ATTR = "fo:text-indent";
	public static final String AUTO_TEXT_INDENT_ATTR = "style:auto-text-indent";
	public static final String BACKGROUND_COLOR_ATTR = "fo:background-color";

	public static final String LINE_HEIGHT_ATTR = "fo:line-height";
	public static final String LINE_HEIGHT_AT_LEAST_ATTR = "style:line-height-at-least";
	public static final String LINE_SPACING_ATTR = "style:line-spacing";

	/**
	 * Every instance shares this map, and getAttrHandlers hands out the same object, so an entry
	 * added there is seen by all elements; the keys are the qualified attribute names above.
	 */
	public static Map attrHandlers = new HashMap();
	static {
		// ParaAdjust is read as a number and compared with the enum's int values; BLOCK and
		// STRETCH both read as "justify", and any other value is logged and surfaces as
		// NOT_SUPPORTED_ERR.
		attrHandlers.put(TEXT_ALIGN_ATTR, new UNODOMAttrHandler() {
			public String getValue(String attrName, XPropertySet propertySet) throws DOMException {
				try {
					long adjust = AnyConverter.toLong(propertySet.getPropertyValue("ParaAdjust"));
					if (adjust == ParagraphAdjust.LEFT_value) {
						return "left";
					} else if (adjust == ParagraphAdjust.RIGHT_value) {
						return "right";
					} else if (adjust == ParagraphAdjust.CENTER_value) {
						return "center";
					} else if (adjust == ParagraphAdjust.BLOCK_value) {
						return "justify";
					} else if (adjust == ParagraphAdjust.STRETCH_value) {
						return "justify";
					} else {
						LOGGER.error(LogMessageFormatter.format(
								"ILLEGAL_ARGUMENT_ERR", new Object[] { "text-align" }));
						throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter
								.formatMessage("NOT_SUPPORTED_ERR", null));
					}
				} catch (com.sun.star.uno.Exception e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { e.toString() }));
					throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter
							.formatMessage("NOT_SUPPORTED_ERR", null));
				}
			}

			// "start" and "end" are accepted as synonyms, so writing "start" later reads back as
			// "left"; an unknown value throws IllegalArgumentException, which is not a UNO
			// exception and so passes this catch unwrapped.
			public void setValue(String attrName, String value, XPropertySet propertySet, Element element)
					throws DOMException {
				try {
					ParagraphAdjust adjust;
					if (value.equals("left") || value.equals("start")) {
						adjust = ParagraphAdjust.LEFT;
					} else if (value.equals("right") || value.equals("end")) {
						adjust = ParagraphAdjust.RIGHT;
					} else if (value.equals("center")) {
						adjust = ParagraphAdjust.CENTER;
					} else if (value.equals("justify")) {
						adjust = ParagraphAdjust.BLOCK;
					} else {
						LOGGER.error(LogMessageFormatter.format(
								"ILLEGAL_ARGUMENT_ERR", new Object[] { "setValue", attrName,
										value }));
						throw new IllegalArgumentException();
					}
					propertySet.setPropertyValue("ParaAdjust", adjust);
				} catch (com.sun.star.uno.Exception e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { element.toString() }));
					throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter
							.formatMessage("NOT_SUPPORTED_ERR", null));
				}
			}
		});
		// ParaLastLineAdjust is read as a short, and only LEFT (as "start"), CENTER and BLOCK have
		// names; every other stored value, RIGHT included, reads as an empty string rather than
		// failing.
		attrHandlers.put(TEXT_ALIGN_LAST_ATTR, new UNODOMAttrHandler() {
			public String getValue(String attrName, XPropertySet propertySet) throws DOMException {
				try {
					short adjust = AnyConverter.toShort(propertySet.getPropertyValue("ParaLastLineAdjust"));
					if (adjust == ParagraphAdjust.LEFT_value) {
						return "start";
					} else if (adjust == ParagraphAdjust.CENTER_value) {
						return "center";
					} else if (adjust == ParagraphAdjust.BLOCK_value) {
						return "justify";
					} else {
						return "";
					}
				} catch (com.sun.star.uno.Exception e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { "getAttribute for text-align-last", e.toString() }));
					throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter
							.formatMessage("NOT_SUPPORTED_ERR", null));
				}
			}

			// Only "start", "center" and "justify" are accepted; the chosen int value is narrowed
			// to a Short because the property is written as a short.
			public void setValue(String attrName, String value, XPropertySet propertySet, Element element)
					throws DOMException {
				try {
					int adjust = 0;
					if (value.equals("start")) {
						adjust = ParagraphAdjust.LEFT_value;
					} else if (value.equals("center")) {
						adjust = ParagraphAdjust.CENTER_value;
					} else if (value.equals("justify")) {
						adjust = ParagraphAdjust.BLOCK_value;
					} else {
						LOGGER.error(LogMessageFormatter.format(
								"ILLEGAL_ARGUMENT_ERR", new Object[] { "setValue for text-align-last", element.toString() }));
						throw new IllegalArgumentException();
					}
					propertySet.setPropertyValue("ParaLastLineAdjust", new Short((short) adjust));
				} catch (com.sun.star.uno.Exception e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { "setValue for text-align-last", element.toString() }));
					throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage(
							"NOT_SUPPORTED_ERR", null));
				}
			}
		});
		attrHandlers.put(JUSTIFY_SINGLE_WORD_ATTR, new UNODOMAttrHandler() {
			// aka ExpandSingleWord
			public String getValue(String attrName, XPropertySet propertySet) throws DOMException {
				try {
					if (AnyConverter.toBoolean(propertySet.getPropertyValue("ParaExpandSingleWord"))) {
						return "true";
					} else {
						return "false";
					}
				} catch (com.sun.star.uno.Exception e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { "getValue for justify-single-word", e.toString() }));
					throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage(
							"NOT_SUPPORTED_ERR", null));
				}
			}

			public void setValue(String attrName, String value, XPropertySet propertySet, Element element)
					throws DOMException {
				try {
					// Parsing of the text is left to ODFBoolean.parse, and its result is boxed for
					// the UNO call.
					propertySet.setPropertyValue("ParaExpandSingleWord", new Boolean(ODFBoolean.parse(value)));
				} catch (com.sun.star.uno.Exception e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { "getValue for justify-single-word", element.toString() }));
					throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage(
							"NOT_SUPPORTED_ERR", null));
				}
			}
		});

		// The five length attributes share one converter class; only the UNO property name
		// differs.
		attrHandlers.put(MARGIN_LEFT_ATTR, new LengthValueHandler("ParaLeftMargin"));
		attrHandlers.put(MARGIN_RIGHT_ATTR, new LengthValueHandler("ParaRightMargin"));
		attrHandlers.put(MARGIN_TOP_ATTR, new LengthValueHandler("ParaTopMargin"));
		attrHandlers.put(MARGIN_BOTTOM_ATTR, new LengthValueHandler("ParaBottomMargin"));
		attrHandlers.put(TEXT_INDENT_ATTR, new LengthValueHandler("ParaFirstLineIndent"));
		// Auto indent and background colour use generic converters bound to their UNO property
		// name.
		attrHandlers.put(AUTO_TEXT_INDENT_ATTR, new SimpleBoolUnoPropertyConverter("ParaIsAutoFirstLineIndent"));
		attrHandlers.put(BACKGROUND_COLOR_ATTR, new SimpleColorAttrHandler("ParaBackColor"));

		// Reads report only the PROP and FIX modes of ParaLineSpacing, and any other mode reads as
		// ""; for example Mode PROP with Height 150 reads as "150%".
		attrHandlers.put(LINE_HEIGHT_ATTR, new LineHeightHandler() {
			protected String convertLineSpacing(LineSpacing spacing) {
				if (spacing.Mode == com.sun.star.style.LineSpacingMode.PROP) {
					// percent
					return String.valueOf(spacing.Height) + "%";
				} else if (spacing.Mode == com.sun.star.style.LineSpacingMode.FIX) {
					// length
					return String.valueOf(spacing.Height) + "pt";
				} else {
					return "";
				}

			}

			// A percentage is tried first, so "120%" becomes PROP with height 120; otherwise the
			// text is parsed as a length (with true passed to ODFLength.parse) and stored as FIX
			// with its point value narrowed to short. Text that is neither is logged and rejected
			// with IllegalArgumentException.
			public LineSpacing convertDomValue(String value, Element element) throws DOMException {
				LineSpacing spacing = new LineSpacing();
				ODFPercent percent = ODFPercent.parse(value);
				if (percent != null) {
					short p = percent.toShort();
					spacing.Mode = com.sun.star.style.LineSpacingMode.PROP;
					spacing.Height = p;
					return spacing;
				}
				ODFLength length = ODFLength.parse(value, true);
				if (length != null) {
					spacing.Mode = LineSpacingMode.FIX;
					spacing.Height = (short) length.toPt();
					return spacing;
				}
				LOGGER.error(LogMessageFormatter.format(
						"ILLEGAL_ARGUMENT_ERR", new Object[] { value }));
				throw new IllegalArgumentException();
			}
		});
		// Only MINIMUM mode is reported here; since the three line-height attributes read the same
		// ParaLineSpacing struct and claim disjoint modes, at most one of them is non-empty at a
		// time.
		attrHandlers.put(LINE_HEIGHT_AT_LEAST_ATTR, new LineHeightHandler() {
			protected String convertLineSpacing(LineSpacing spacing) {
				if (spacing.Mode == LineSpacingMode.MINIMUM) {
					// length
					return String.valueOf(spacing.Height) + "pt";
				} else {
					return "";
				}
			}

			// Unlike fo:line-height, no percentage is accepted; text ODFLength cannot parse throws
			// IllegalArgumentException without a log entry.
			public LineSpacing convertDomValue(String value, Element element) throws DOMException {
				ODFLength length = ODFLength.parse(value);
				if (length == null) {
					throw new IllegalArgumentException();
				}

				LineSpacing spacing = new LineSpacing();
				spacing.Mode = LineSpacingMode.MINIMUM;
				spacing.Height = (short) length.toPt();
				return spacing;
			}
		});
		// Reports only LEADING mode, the last of the modes split among the three line-height
		// attributes.
		attrHandlers.put(LINE_SPACING_ATTR, new LineHeightHandler() {
			protected String convertLineSpacing(LineSpacing spacing) {
				if (spacing.Mode == LineSpacingMode.LEADING) {
					// length
					return String.valueOf(spacing.Height) + "pt";
				} else {
					return "";
				}

			}

			// Any parsed length is stored as LEADING with its point value narrowed to short;
			// unparsable text throws IllegalArgumentException.
			public LineSpacing convertDomValue(String value, Element element) throws DOMException {
				ODFLength length = ODFLength.parse(value);
				if (length == null) {
					throw new IllegalArgumentException();
				}
				LineSpacing spacing = new LineSpacing();
				spacing.Mode = LineSpacingMode.LEADING;
				spacing.Height = (short) length.toPt();
				return spacing;
			}
		});
		
	}

	/**
	 * The wrapped UNO object goes to the superclass, whose reference field is what getPropertySet
	 * later queries for XPropertySet.
	 */
	public UNOParagraphPropertiesElement(InternalNode parentNode, XInterface xInterface) {
		super(parentNode, xInterface);
	}

	// Child nodes are not supported by this element.
	public Node appendChild(Node newChild) throws DOMException {
		return null;
	}

	public Node cloneNode(boolean deep) {
		return null;
	}

	public Node getFirstChild() {
		return null;
	}

	public Node getLastChild() {
		return null;
	}

	public String getNodeName() {
		return "style:paragraph-properties";
	}

	public short getNodeType() {
		return Node.ELEMENT_NODE;
	}

	public Node getNextSibling() {
		return null;
	}

	/**
	 * Changed only through setPreviousSibling; the next sibling is not tracked, so getNextSibling
	 * returns null whatever this holds.
	 */
	private Node previousSibling;
	public Node getPreviousSibling() {
		return this.previousSibling;
	}

	public boolean hasChildNodes() {
		return false;
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		return null;
	}

	public Node removeChild(Node oldChild) throws DOMException {
		return null;
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * An unknown name and any exception from the handler both yield null, so a caller cannot tell
	 * an unsupported attribute from a failed read; an empty string instead means the property
	 * holds a value this attribute does not name.
	 */
	public String getAttribute(String name) {
		UNODOMAttrHandler handler = (UNODOMAttrHandler) attrHandlers.get(name);
		if (handler != null) {
			try {
				return handler.getValue(name, getPropertySet());
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	private XPropertySet xPropSet;

	/**
	 * Queried on first use and cached; if the query gives null, it is repeated on the next call.
	 */
	private XPropertySet getPropertySet() {
		if (this.xPropSet == null) {
			xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, this.reference);
		}
		return xPropSet;
	}

	/**
	 * The element itself is passed so handlers can include it in log messages; exceptions from the
	 * handler reach the caller unchanged.
	 */
	public void setAttribute(String name, String value) throws DOMException {
		((UNODOMAttrHandler) attrHandlers.get(name)).setValue(name, value, getPropertySet(), UNOParagraphPropertiesElement.this);
	}

	public void dispose() {	}

	/**
	 * Converts between UNO lengths and ODF length strings for the margin and indent properties.
	 */
	private static class LengthValueHandler extends SimpleIntUnoPropertyConverter {
		protected LengthValueHandler(String unoPropertyName) {
			super(unoPropertyName);
		}

		// UNO lengths are in 1/100 mm
		protected String convertUnoValue(int unoValue) {
			// Example: a stored 2540 becomes 25.4 mm, which is one inch, and toInchString formats
			// it.
			MMLength length = new MMLength((float) unoValue / 100f);
			return length.toInchString();
		}

		/**
		 * The integer stored in UNO is ODFLength.toMM(100) of the parsed value; text that does not
		 * parse throws IllegalArgumentException.
		 */
		public int convertDomValue(String domValue) {
			ODFLength length = ODFLength.parse(domValue);
			if (length != null) {
				return length.toMM(100);
			} else {
				throw new IllegalArgumentException();
			}
		}
	}

	public void setPreviousSibling(Node previousSibling) {
		this.previousSibling = previousSibling;
	}

	/**
	 * Returns null for a name that has no handler.
	 */
	public static UNODOMAttrHandler getAttrHandler(String name) {
		return (UNODOMAttrHandler)attrHandlers.get(name);
	}
	
	public static Map getAttrHandlers() {
		return attrHandlers;
	}

	/**
	 * Reads fetch the ParaLineSpacing struct and let the subclass format it; writes have the
	 * subclass build a LineSpacing from the DOM text, which convertToUnoObjectValue returns to the
	 * superclass.
	 */
	public abstract static class LineHeightHandler extends SinglePropertyAttrHandler {
		public LineHeightHandler() {
			super("ParaLineSpacing");
		}

		protected Object convertToUnoObjectValue(String attrName, String value, Element element) throws DOMException {
			return convertDomValue(value, element);
		}

		public abstract LineSpacing convertDomValue(String domValue, Element element) throws DOMException;

		protected abstract String convertLineSpacing(LineSpacing lineSpacing);

		public LineSpacing fromUno(XPropertySet propertySet) throws com.sun.star.uno.Exception {
			return (LineSpacing) AnyConverter.toObject(LineSpacing.class, propertySet
					.getPropertyValue(this.unoPropertyName));
		}

		/**
		 * A UNO failure while reading is logged and rethrown as NOT_SUPPORTED_ERR; a successful
		 * read is formatted by convertLineSpacing, which may return "".
		 */
		public String getValue(String attrName, XPropertySet propertySet) throws DOMException {
			LineSpacing r;
			try {
				r = fromUno(propertySet);
			} catch (com.sun.star.uno.Exception e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { e
						.toString() }));
				throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage(
						"NOT_SUPPORTED_ERR", null));
			}
			return convertLineSpacing(r);
		}

	}
	/**
	 * In textual order this is initialised after the static block, but the handlers use it only
	 * when their methods run, and that happens after class initialisation has finished.
	 */
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(UNOParagraphPropertiesElement.class); 
}
