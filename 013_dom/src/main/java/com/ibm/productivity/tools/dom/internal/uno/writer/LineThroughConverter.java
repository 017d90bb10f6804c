/*
 * Folds the four ODF line-through attributes into one FontStrikeout constant and produces each
 * attribute's value back from a constant, one attribute at a time.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.sun.star.awt.FontStrikeout;

/**
 * Converts between the FontStrikeout constants and the four ODF line-through attributes
 * (style:text-line-through-type, -style, -width and -text).
 */
public class LineThroughConverter {

	/** The strikeout for the four attribute values; an unset or "none" type means no strikeout. */
	public static short toFontStrikeout(String type, String style, String width, String text) {
		// The text attribute wins over all the others, so "X" gives X even when the type is
		// "none". After that comes style or type "none", then a double type, then a bold width,
		// and SINGLE covers the rest.
		if ("X".equals(text)) { //$NON-NLS-1$
			return FontStrikeout.X;
		} else if ("/".equals(text)) { //$NON-NLS-1$
			return FontStrikeout.SLASH;
		} else if ("none".equals(style) || type == null || type.length() == 0 || "none".equals(type)) { //$NON-NLS-1$ //$NON-NLS-2$
			return FontStrikeout.NONE;
		} else if ("double".equals(type)) { //$NON-NLS-1$
			return FontStrikeout.DOUBLE;
		} else if ("bold".equals(width)) { //$NON-NLS-1$
			return FontStrikeout.BOLD;
		}
		return FontStrikeout.SINGLE;
	}

	/** The value of one line-through attribute for a strikeout. */
	public static String covertToString(String attribute, short strikeout) {
		// Chooses the attribute by its name suffix only, and other names give null. E.g. BOLD
		// writes type "single", style "solid", width "bold" and text "", which toFontStrikeout
		// reads back as BOLD.
		if (attribute.endsWith("-type")) { //$NON-NLS-1$
			return strikeout == FontStrikeout.NONE ? "none" //$NON-NLS-1$
					: strikeout == FontStrikeout.DOUBLE ? "double" : "single"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (attribute.endsWith("-style")) { //$NON-NLS-1$
			return strikeout == FontStrikeout.NONE ? "none" : "solid"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (attribute.endsWith("-width")) { //$NON-NLS-1$
			return strikeout == FontStrikeout.BOLD ? "bold" : "auto"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (attribute.endsWith("-text")) { //$NON-NLS-1$
			return strikeout == FontStrikeout.X ? "X" : strikeout == FontStrikeout.SLASH ? "/" : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return null;
	}
}
