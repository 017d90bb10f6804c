/*
 * Maps the ODF font-style words to FontSlant and back. Writing loses detail: the reverse slants
 * and any other value collapse into the three ODF words.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.sun.star.awt.FontSlant;

/**
 * Converts between FontSlant and the ODF fo:font-style value (normal, italic, oblique).
 */
public class FontSlantConverter {

	/** Throws IllegalArgumentException for another value. */
	public static FontSlant toFontSlant(String fontStyle) {
		if ("normal".equals(fontStyle)) { //$NON-NLS-1$
			// "normal" maps to FontSlant.NONE, the upright slant.
			return FontSlant.NONE;
		} else if ("italic".equals(fontStyle)) { //$NON-NLS-1$
			return FontSlant.ITALIC;
		} else if ("oblique".equals(fontStyle)) { //$NON-NLS-1$
			return FontSlant.OBLIQUE;
		}
		throw new IllegalArgumentException(fontStyle);
	}

	/** The reverse slants read as their upright counterparts. */
	public static String convertToString(FontSlant slant) {
		// So REVERSE_ITALIC, once written out and read back, becomes ITALIC.
		if (slant == FontSlant.ITALIC || slant == FontSlant.REVERSE_ITALIC) {
			return "italic"; //$NON-NLS-1$
		} else if (slant == FontSlant.OBLIQUE || slant == FontSlant.REVERSE_OBLIQUE) {
			return "oblique"; //$NON-NLS-1$
		}
		return "normal"; //$NON-NLS-1$
	}
}
