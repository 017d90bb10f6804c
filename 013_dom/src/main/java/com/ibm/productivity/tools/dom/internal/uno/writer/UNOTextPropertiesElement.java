/*
 * Exposes a UNO text object's character properties as a childless DOM element named
 * "style:text-properties", so ODF attribute names can be read and written as strings. Reads and
 * writes go through the static attrHandlers table, which maps each ODF attribute name to a handler
 * that converts between the ODF string and one or more UNO character properties on the object's
 * XPropertySet. Names missing from the table read as null and are ignored on write. Some ODF
 * attributes combine into one UNO value, such as underline type, style and width into
 * CharUnderline. Their handlers read the sibling attributes back through this element's
 * getAttribute, which returns the current UNO state.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.awt.FontSlant;
import com.sun.star.beans.XPropertySet;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Wraps the inherited reference. All attribute state lives in the UNO object, and the element
 * itself stores only a cached property set and a next sibling.
 */
public class UNOTextPropertiesElement extends InternalElement {
	/**
	 * These ODF attribute names are the keys of attrHandlers. Handlers also use them to look up
	 * sibling attributes when several ODF attributes share one UNO property.
	 */
	public static final String FONT_NAME_ATTR = "style:font-name"; //$NON-NLS-1$

	public static final String FONT_SIZE_ATTR = "fo:font-size"; //$NON-NLS-1$

	public static final String FONT_STYLE_ATTR = "fo:font-style"; //$NON-NLS-1$

	public static final String FONT_WEIGHT_ATTR = "fo:font-weight"; //$NON-NLS-1$

	public static final String FONT_COLOR_ATTR = "fo:color"; //$NON-NLS-1$

	public static final String BACKGROUND_COLOR_ATTR = "fo:background-color"; //$NON-NLS-1$

	public static final String TEXT_UNDERLINE_TYPE_ATTR = "style:text-underline-type"; //$NON-NLS-1$

	public static final String TEXT_UNDERLINE_STYLE_ATTR = "style:text-underline-style"; //$NON-NLS-1$

	public static final String TEXT_UNDERLINE_WIDTH_ATTR = "style:text-underline-width"; //$NON-NLS-1$

	public static final String TEXT_UNDERLINE_COLOR_ATTR = "style:text-underline-color"; //$NON-NLS-1$

	public static final String TEXT_UNDERLINE_MODE_ATTR = "style:text-underline-mode"; //$NON-NLS-1$

	public static final String TEXT_LINETHROUGH_TYPE_ATTR = "style:text-line-through-type"; //$NON-NLS-1$

	public static final String TEXT_LINETHROUGH_STYLE_ATTR = "style:text-line-through-style"; //$NON-NLS-1$

	public static final String TEXT_LINETHROUGH_WIDTH_ATTR = "style:text-line-through-width"; //$NON-NLS-1$

	public static final String TEXT_LINETHROUGH_TEXT_ATTR = "style:text-line-through-text"; //$NON-NLS-1$

	public static final String TEXT_LINETHROUGH_MODE_ATTR = "style:text-line-through-mode"; //$NON-NLS-1$

	public static final String TEXT_EMPHASIZE_ATTR = "style:text-emphasize"; //$NON-NLS-1$

	public static final String TEXT_OUTLINE_ATTR = "style:text-outline"; //$NON-NLS-1$

	public static final String FONT_RELIEF_ATTR = "style:font-relief"; //$NON-NLS-1$

	public static final String TEXT_SHADOW_ATTR = "fo:text-shadow"; //$NON-NLS-1$

	public static final String TEXT_POSITION_ATTR = "style:text-position"; //$NON-NLS-1$

	public static final String LETTER_SPACING_ATTR = "fo:letter-spacing"; //$NON-NLS-1$

	public static final String TEXT_ROTATION_ANGLE_ATTR = "style:text-rotation-angle"; //$NON-NLS-1$

	public static final String TEXT_SCALE_ATTR = "style:text-scale"; //$NON-NLS-1$


	private static final ILogger LOGGER = LoggerAdvisor.getLogger(UNOTextPropertiesElement.class);

	/**
	 * This is a single mutable table shared by every instance and filled once by the static
	 * initializer. getAttribute and setAttribute cast each value to UNODOMAttrHandler, so every
	 * entry must implement it.
	 */
	public static Map attrHandlers= new HashMap();

	/**
	 * The handler is held in a field so that getFontStyleHandler returns the same instance that is
	 * registered under FONT_STYLE_ATTR.
	 */
	private static FontStyleHandler fontStyleHandler = new FontStyleHandler();

	private static TextUnderlineColorHandler textUnderlineColorHandler = new TextUnderlineColorHandler();

	static {
		attrHandlers.put(FONT_NAME_ATTR, new SimpleStringPropertyConverter("CharFontName")); //$NON-NLS-1$

		// Maps the UNO point height to and from ODF. On reads, 12.0 becomes "12.0pt". On writes,
		// only a length that ODFLength parses and reports as points is accepted; anything else,
		// including a parse result of null, throws IllegalArgumentException.
		attrHandlers.put(FONT_SIZE_ATTR, new SimpleFloatPropertyConverter("CharHeight") {

			protected String convertFloat(float value) {
				return String.valueOf(value) + "pt"; //$NON-NLS-1$
			}



			public float convertDomValue(String value) {
				ODFLength length = ODFLength.parse(value, true);
				if ( length != null && length.isPt()) {
					return length.toPt();
				} else {
					throw new IllegalArgumentException();
				}

			}
		});


		attrHandlers.put(FONT_STYLE_ATTR, fontStyleHandler);

		// Only two weights round-trip: 100 is "normal" and 150 is "bold", matched within 0.001, so
		// 150.0005 still reads as "bold". Any other stored weight, such as 125, or any other DOM
		// string, is logged and throws.
		attrHandlers.put(FONT_WEIGHT_ATTR, new SimpleFloatPropertyConverter("CharWeight") //$NON-NLS-1$
				{

					protected String convertFloat(float value) {
						if (Math.abs(value-100) < 0.001) {
							return "normal"; //$NON-NLS-1$
						} else if (Math.abs(value-150) < 0.001) {
							return "bold"; //$NON-NLS-1$
						}
						LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", //$NON-NLS-1$
								new Object[] { "font-weight", new Float(value) })); //$NON-NLS-1$
						throw new IllegalArgumentException();

					}



					public float convertDomValue(String value) {

						if (value.equals("normal")) { //$NON-NLS-1$
							return 100;
						} else if (value.equals("bold")) { //$NON-NLS-1$
							return 150;
						} else {
							LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", //$NON-NLS-1$
									new Object[] { "font-weight", value })); //$NON-NLS-1$
							throw new IllegalArgumentException();

						}
					}
				});

		attrHandlers.put(FONT_COLOR_ATTR, new SimpleColorAttrHandler("CharColor")); //$NON-NLS-1$


		attrHandlers.put(BACKGROUND_COLOR_ATTR,
				new SimpleColorAttrHandler("CharBackColor")); //$NON-NLS-1$

		// Underline type, style and width all feed the single CharUnderline short. Each handler
		// combines its new value with the other two, read from the element. Because setAttribute
		// passes this element, those two come from the current UNO state via getAttribute.
		attrHandlers.put(TEXT_UNDERLINE_TYPE_ATTR, new UnderlineHandler() {
			public short convertDomValue(String lastDomValue, String domValue,
					Element element) {

				return TextUnderlineConverter.toFontUnderline(domValue,
						element.getAttribute(TEXT_UNDERLINE_STYLE_ATTR),
						element.getAttribute(TEXT_UNDERLINE_WIDTH_ATTR));
			}
		});

		attrHandlers.put(TEXT_UNDERLINE_STYLE_ATTR, new UnderlineHandler() {
			public short convertDomValue(String lastDomValue, String domValue,
					Element element) {
				return TextUnderlineConverter.toFontUnderline(element
						.getAttribute(TEXT_UNDERLINE_TYPE_ATTR), domValue,
						element.getAttribute(TEXT_UNDERLINE_WIDTH_ATTR));
			}

		});

		attrHandlers.put(TEXT_UNDERLINE_WIDTH_ATTR, new UnderlineHandler() {
			public short convertDomValue(String lastDomValue, String domValue,
					Element element) {
				return TextUnderlineConverter.toFontUnderline(element
						.getAttribute(TEXT_UNDERLINE_TYPE_ATTR), element
						.getAttribute(TEXT_UNDERLINE_STYLE_ATTR), domValue);
			}

		});

		attrHandlers.put(TEXT_UNDERLINE_COLOR_ATTR,
				textUnderlineColorHandler);

		// Shared by the underline and line-through mode attributes
		SimpleBoolUnoPropertyConverter modeHandler = new SimpleBoolUnoPropertyConverter(
				"CharWordMode") { //$NON-NLS-1$

			protected String convertBoolean(boolean value) {
				return value ? "skip-white-space" : "continuous"; //$NON-NLS-1$ //$NON-NLS-2$
			}

			public boolean convertDomValue(String value) {
				if (value.equals("skip-white-space")) { //$NON-NLS-1$
					return true;
				}
				if (value.equals("continuous")) { //$NON-NLS-1$
					return false;
				}
				LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] { "mode", value }));  //$NON-NLS-1$ //$NON-NLS-2$
				throw new IllegalArgumentException();
			}

		};

		attrHandlers.put(TEXT_UNDERLINE_MODE_ATTR, modeHandler);

		// Line-through type, style, width and text all combine into the one CharStrikeout short.
		// Each handler supplies its own new value and reads the other three from the element.
		attrHandlers.put(TEXT_LINETHROUGH_TYPE_ATTR, new LineThroughHandler() {
			public short convertDomValue(String lastDomValue, String domValue,
					Element element) throws DOMException {

				return LineThroughConverter.
					toFontStrikeout(domValue,
							element.getAttribute(TEXT_LINETHROUGH_STYLE_ATTR),
							element.getAttribute(TEXT_LINETHROUGH_WIDTH_ATTR),
							element.getAttribute(TEXT_LINETHROUGH_TEXT_ATTR));
			}
		});

		attrHandlers.put(TEXT_LINETHROUGH_STYLE_ATTR, new LineThroughHandler() {
			public short convertDomValue(String lastDomValue, String domValue,
					Element element) {
				return LineThroughConverter.
					toFontStrikeout(
							element.getAttribute(TEXT_LINETHROUGH_TYPE_ATTR),
							domValue, element
							.getAttribute(TEXT_LINETHROUGH_WIDTH_ATTR),
							element.getAttribute(TEXT_LINETHROUGH_TEXT_ATTR));
			}
		});

		attrHandlers.put(TEXT_LINETHROUGH_WIDTH_ATTR, new LineThroughHandler() {
			public short convertDomValue(String lastDomValue, String domValue,
					Element element) {
				return LineThroughConverter.toFontStrikeout(
						element.getAttribute(TEXT_LINETHROUGH_TYPE_ATTR),
						element.getAttribute(TEXT_LINETHROUGH_STYLE_ATTR),
						domValue, element
								.getAttribute(TEXT_LINETHROUGH_TEXT_ATTR));
			}
		});

		attrHandlers.put(TEXT_LINETHROUGH_TEXT_ATTR, new LineThroughHandler() {
			public short convertDomValue(String lastDomValue, String domValue,
					Element element) {
				return LineThroughConverter.toFontStrikeout(element
						.getAttribute(TEXT_LINETHROUGH_TYPE_ATTR), element
						.getAttribute(TEXT_LINETHROUGH_STYLE_ATTR), element
						.getAttribute(TEXT_LINETHROUGH_WIDTH_ATTR), domValue);
			}

		});

		attrHandlers.put(TEXT_LINETHROUGH_MODE_ATTR, modeHandler);

		// Emphasis and relief map one short property each, and the named converter classes do all
		// of the translation in both directions.
		attrHandlers.put(TEXT_EMPHASIZE_ATTR,
				new SingleShortPropertyAttrConverter("CharEmphasis") { //$NON-NLS-1$

					protected String convertShort(short value) {
						return FontEmphasisConverter.ConvertFontEmphasis(value);
					}

					public short convertDomValue(String value) {
						return FontEmphasisConverter.convert(value);
					}

				});

		attrHandlers.put(FONT_RELIEF_ATTR,
				new SingleShortPropertyAttrConverter("CharRelief") { //$NON-NLS-1$

					protected String convertShort(short value) {
						return FontReliefConverter.convert(value);
					}

					public short convertDomValue(String value) {
						return FontReliefConverter.convertDomValue(value);
					}

				});

		// Outline uses the plain boolean converter without overrides, mapping CharContoured
		// directly.
		attrHandlers.put(TEXT_OUTLINE_ATTR, new SimpleBoolUnoPropertyConverter(
				"CharContoured")); //$NON-NLS-1$

		// Shadow is stored only as a flag. Reads give "1pt 1pt" or "none", and writes accept only
		// those two strings, so a value like "2pt 2pt" is logged and throws.
		attrHandlers.put(TEXT_SHADOW_ATTR, new SimpleBoolUnoPropertyConverter(
				"CharShadowed") { //$NON-NLS-1$

			public boolean convertDomValue(String value) {

				if (value.equals("none")) { //$NON-NLS-1$
					return false;
				}

				if (value.equals("1pt 1pt")) { //$NON-NLS-1$
					return true;
				}

				LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] { "text-outline", value })); //$NON-NLS-1$ //$NON-NLS-2$
				throw new IllegalArgumentException();

			}

			protected String convertBoolean(boolean value) {
				return value ? "1pt 1pt" : "none"; //$NON-NLS-1$ //$NON-NLS-2$
			}

		});

		attrHandlers.put(TEXT_POSITION_ATTR, new TextPositionHandler());

		// CharKerning is held in hundredths of a millimetre, and 0.000394 is roughly the number of
		// inches in 0.01 mm. For example, 254 reads as "0.100076in". Writes parse any ODFLength,
		// convert it with toMM(100) and narrow it to short; an unparseable string throws.
		attrHandlers.put(LETTER_SPACING_ATTR,
				new SingleShortPropertyAttrConverter("CharKerning") { //$NON-NLS-1$

					protected String convertShort(short value) {
						return String.valueOf((double) value * 0.000394) + "in"; //$NON-NLS-1$
					}

					public short convertDomValue(String value) {
						ODFLength length = ODFLength.parse(value, true);
						if (length == null) {
							LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] { "letter-spacing", value })); //$NON-NLS-1$ //$NON-NLS-2$
							throw new IllegalArgumentException();
						}
						return (short) length.toMM(100);
					}

				});

		// The DOM value is whole degrees and CharRotation holds tenths. "90" becomes 900, and only
		// 0, 900 and 2700 are accepted, so "45" (450) throws. A non-numeric string throws
		// NumberFormatException from parseShort. Reads divide by 10, so 2700 gives "270".
		attrHandlers.put(TEXT_ROTATION_ANGLE_ATTR,
				new SingleShortPropertyAttrConverter("CharRotation") { //$NON-NLS-1$

					public short convertDomValue(String value) {
						short result = (short) (Short.parseShort(value) * 10);
						if (result == 0 || result == 900 || result == 2700)
							return result;
						LOGGER
						.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] { "text-rotation-angle", value })); //$NON-NLS-1$ //$NON-NLS-2$
						throw new IllegalArgumentException();
					}

					protected String convertShort(short value) {
						return String.valueOf((short) (value / 10));
					}

				});

		// Writes accept only a percentage that ODFPercent parses and whose short value is
		// positive, so zero, negative or unparseable input throws. Reads append "%" to the stored
		// short.
		attrHandlers.put(TEXT_SCALE_ATTR,
				new SingleShortPropertyAttrConverter("CharScaleWidth") //$NON-NLS-1$
				{

					public short convertDomValue(String value) {
						ODFPercent perc = ODFPercent.parse(value);
						if (perc != null) {
							short s = perc.toShort();
							if (s > 0) {
								return s;
							}
						}
						LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] { "text-scale", value })); //$NON-NLS-1$ //$NON-NLS-2$
						throw new IllegalArgumentException();
					}

					protected String convertShort(short value) {
						return String.valueOf(value) + "%"; //$NON-NLS-1$
					}

				});

	}


	/**
	 * The property set is queried from reference on first use and cached. If the query yields
	 * null, it is retried on the next call.
	 */
	private XPropertySet xPropSet;

	/**
	 * Set only through setNextSibling by whoever builds the node list. The previous sibling is
	 * always null.
	 */
	private Node nextSibling = null;

	public UNOTextPropertiesElement(InternalNode internalNode, XInterface ref) {
		super(internalNode, ref);

	}

	/**
	 * The element is a leaf, so every child-mutating method returns null and changes nothing.
	 */
	public Node appendChild(Node newChild) throws DOMException {
		return null;
	}

	/**
	 * Cloning is not provided and returns null.
	 */
	public Node cloneNode(boolean deep) {
		return null;
	}

	public Node getFirstChild() {
		return null;
	}

	public Node getLastChild() {
		return null;
	}

	public Node getNextSibling() {
		return nextSibling;
	}

	public String getNodeName() {
		return "style:text-properties"; //$NON-NLS-1$
	}

	public Node getPreviousSibling() {
		return null;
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
	 * Handler exceptions, whether UNO, DOM or conversion errors, are logged and turned into null.
	 * Sibling lookups inside the combined underline and line-through handlers can therefore
	 * receive null here.
	 */
	public String getAttribute(String name) {
		UNODOMAttrHandler handler = (UNODOMAttrHandler) attrHandlers.get(name);
		if (handler != null) {
			try {
				return handler.getValue(name, getPropertySet());
			} catch (Exception e) {
				LOGGER.error(LogMessageFormatter.format("EXCEPTION_ERR", new Object[] {"getAttribute", name})); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
		}
		return null;
	}

	/**
	 * UnoRuntime.queryInterface returns null when the reference lacks XPropertySet, and handlers
	 * then receive that null.
	 */
	private XPropertySet getPropertySet() {
		if (xPropSet == null) {
			xPropSet = (XPropertySet) UnoRuntime.queryInterface(
					XPropertySet.class, reference);
		}
		return xPropSet;
	}

	/**
	 * Unlike getAttribute, this propagates conversion and DOM exceptions from the handler, and
	 * unknown names are silently ignored.
	 */
	public void setAttribute(String name, String value) throws DOMException {
		UNODOMAttrHandler handler = (UNODOMAttrHandler) attrHandlers.get(name);
		if (handler != null) {
			handler.setValue(name, value, getPropertySet(), this);
		}
	}

	/**
	 * Nothing is released; the cached property set and sibling stay as they are.
	 */
	public void dispose() {

	}

	public void setNextSibling(Node nextSibling) {
		this.nextSibling = nextSibling;
	}

	/**
	 * Returns the registered handler for an attribute name, or null, as an untyped Object.
	 */
	public static Object getAttrHandler(String key) {
		return attrHandlers.get(key);
	}


	public static FontStyleHandler getFontStyleHandler() {
		return fontStyleHandler;
	}

	/**
	 * Returns the live shared table, so any change to it affects every instance.
	 */
	public static Map getAttrHandlers() {
		return attrHandlers;
	}

	/**
	 * Writes all four line-through parts in one CharStrikeout update instead of merging with
	 * current sibling values. Only UNO exceptions are converted, into a DOMException with code 0
	 * and an empty message; converter exceptions propagate.
	 */
	public void setTextLineThrough(String type, String style, String width,
			String text) throws DOMException {
		try {
			getPropertySet().setPropertyValue("CharStrikeout", //$NON-NLS-1$
					new Short(LineThroughConverter.toFontStrikeout(type,
							style, width, text)));
		} catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
					"setTextLineThrough", type, style, width, text })); //$NON-NLS-1$
			throw new DOMException((short) 0, ""); //$NON-NLS-1$
		}
	}


	/**
	 * This is the underline counterpart: type, style and width are combined into CharUnderline in
	 * one write, with the same exception handling.
	 */
	public void setTextUnderline(String type, String style, String width) {
		try {
			getPropertySet().setPropertyValue("CharUnderline", //$NON-NLS-1$
					new Short(TextUnderlineConverter.toFontUnderline(type,
							style, width)));
		} catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
					"setTextUnderline", type, style, width })); //$NON-NLS-1$
			throw new DOMException((short) 0, ""); //$NON-NLS-1$
		}
	}

	/**
	 * Base class for the three underline part handlers. It fixes the UNO property to
	 * CharUnderline, so subclasses only decide how the parts combine.
	 */
	private static abstract class UnderlineHandler extends SingleShortPropertyAttrConverter {

		public UnderlineHandler() {
			super("CharUnderline");  //$NON-NLS-1$
		}
		protected String converShort(String propName, short value) {
			return TextUnderlineConverter.convert(propName, value);
		}

	}

	/**
	 * Base class for the four line-through part handlers, bound to CharStrikeout.
	 */
	private static abstract class LineThroughHandler extends
	SingleShortPropertyAttrConverter {

		public LineThroughHandler() {
			super("CharStrikeout");  //$NON-NLS-1$
		}
		protected String converShort(String propName, short value) {
			return LineThroughConverter.covertToString(propName, value);
		}

	}



	/**
	 * Maps text-underline-color onto two UNO properties: a has-color flag and an integer color.
	 * The keyword "font-color" stands for the flag being false.
	 */
	public static class TextUnderlineColorHandler implements UNODOMAttrHandler {

		public String getValue(String name, XPropertySet propSet) throws DOMException {
			BoolInt bi;

			try {
				bi = fromUno(propSet);
			} catch (com.sun.star.uno.Exception e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
						"getValue for text-underline", e.toString() })); //$NON-NLS-1$
				throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
						ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null)); //$NON-NLS-1$

			}

			// When the flag is false, the stored color is ignored and "font-color" is returned.
			if (!bi.b) {
				return "font-color"; //$NON-NLS-1$
			}
			return ColorConverter.convert(bi.i);

		}

		/**
		 * The flag is written first, and the color only when the flag is true. Setting
		 * "font-color" therefore leaves the old CharUnderlineColor in place, but later reads
		 * ignore it.
		 */
		public void setValue(String name, String value, XPropertySet propSet, Element element) throws DOMException {
			BoolInt bi = convertDomValue(value);

			try {
				propSet.setPropertyValue("CharUnderlineHasColor", new Boolean(bi.b)); //$NON-NLS-1$
				if (bi.b) {
					propSet.setPropertyValue("CharUnderlineColor", new Integer(bi.i)); //$NON-NLS-1$
				}

			} catch (com.sun.star.uno.Exception e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
						"setValue for text-underline", element.toString() })); //$NON-NLS-1$
				throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
						ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null)); //$NON-NLS-1$
			}
		}


		/**
		 * Any string other than "font-color" is passed to ColorConverter and sets the flag.
		 */
		public BoolInt convertDomValue(String value) {

			if (value.equals("font-color")) { //$NON-NLS-1$
				return new BoolInt(false);
			}
			int ir = ColorConverter.convert(value);
			return new BoolInt(true, ir);
		}


		/**
		 * The color is read only when the flag is set; otherwise i keeps its default 0.
		 */
		public BoolInt fromUno(XPropertySet propSet) throws com.sun.star.uno.Exception {
			Object hasColor = propSet
			.getPropertyValue("CharUnderlineHasColor"); //$NON-NLS-1$
			BoolInt bi = new BoolInt(AnyConverter.toBoolean(hasColor));
			if (bi.b) {
				bi.i = AnyConverter.toInt(
						propSet.getPropertyValue("CharUnderlineColor")); //$NON-NLS-1$
			}
			return bi;
		}

		/**
		 * A pair of the has-color flag and the color. Equality compares both fields, so a
		 * flag-false result from fromUno equals new BoolInt(false), since both leave i at 0.
		 */
		public static class BoolInt {
			public boolean b;
			public int i;

			public BoolInt(boolean b) {
				this.b = b;
			}

			public BoolInt(boolean b, int i) {
				this.b = b;
				this.i = i;
			}

			public boolean equals(Object o) {
				if (this == o) {
					return true;
				}

				if (!(o instanceof BoolInt)) {
					return false;
				}

				BoolInt other = (BoolInt) o;

				if (this.b != other.b) {
					return false;
				}

				if (this.i != other.i) {
					return false;
				}

				return true;
			}

		}

	}

	/**
	 * Maps fo:font-style onto the CharPosture enum. FontSlantConverter does the string conversion
	 * in both directions.
	 */
	public static class FontStyleHandler extends
	SimpleToUnoValueSinglePropAttrHandler {
		public FontStyleHandler() {
			super("CharPosture");  //$NON-NLS-1$
		}

		protected Object convertToUnoObjectValue(String value) {
			return convertDomValue(value);
		}
		public FontSlant convertDomValue(String value) {
			return FontSlantConverter.toFontSlant(value);

		}


		/**
		 * The Any returned by UNO is unwrapped to FontSlant via AnyConverter. unoPropertyName is
		 * the inherited name given as CharPosture in the constructor.
		 */
		public FontSlant fromUno(XPropertySet propSet) throws com.sun.star.uno.Exception {
			return (FontSlant) AnyConverter.toObject(FontSlant.class, propSet
					.getPropertyValue(unoPropertyName));
		}

		public String getValue(String name, XPropertySet propSet) throws DOMException {
			try {
				return FontSlantConverter.convertToString( fromUno(propSet));
			} catch (com.sun.star.uno.Exception e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
						"getValue for font-style", e.toString() })); //$NON-NLS-1$
				throw new DOMException((short) 0, ""); //$NON-NLS-1$
			}
		}

	}


	/**
	 * Maps style:text-position onto two UNO properties: CharEscapement as a short and
	 * CharEscapementHeight as a byte.
	 */
	public static class TextPositionHandler implements UNODOMAttrHandler {


		public String getValue(String name, XPropertySet propSet)
		throws DOMException {

			TextPosition ep;

			try {
				ep = fromUno(propSet);
			} catch (com.sun.star.uno.Exception e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
						"getValue for text-position", e.toString() })); //$NON-NLS-1$
				throw new DOMException((short) 0, ""); //$NON-NLS-1$
			}

			return TextPosition.convertTextPositon(
					ep.getPosition(), ep.getHeight());
		}

		public void setValue(String name, String value,
				XPropertySet propSet, Element element) throws DOMException {
			TextPosition ep = convertDomValue(value);
			try {
				propSet.setPropertyValue("CharEscapement", new Short( //$NON-NLS-1$
						ep.getPosition()));
				// The height is written only when the parsed value carries one; otherwise the
				// existing CharEscapementHeight is kept.
				if (ep.hasHeight()) {
					propSet.setPropertyValue("CharEscapementHeight", new Byte( //$NON-NLS-1$
							ep.getHeight()));
				}
			} catch (com.sun.star.uno.Exception e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
						"setValue for text-position", element.toString() })); //$NON-NLS-1$
				throw new DOMException((short) 0, ""); //$NON-NLS-1$
			}

		}


		public TextPosition convertDomValue(String value) {
			return TextPosition.parseDomValue(value);
		}

		/**
		 * Both properties are always read, so a failure on either one makes getValue throw.
		 */
		public TextPosition fromUno(XPropertySet propSet) throws com.sun.star.uno.Exception {
			short s = AnyConverter.toShort(propSet
					.getPropertyValue("CharEscapement")); //$NON-NLS-1$
			byte b = AnyConverter.toByte(propSet
					.getPropertyValue("CharEscapementHeight")); //$NON-NLS-1$
			return new TextPosition(s, b);
		}

	}

}
