/*
 * Maps the three relief constants to and from their ODF words, and writes any unknown constant as
 * "none".
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.sun.star.text.FontRelief;

/**
 * Converts between the FontRelief constants and the ODF style:font-relief value.
 */
public class FontReliefConverter {

	public static String convert(short relief) {
		switch (relief) {
		case FontRelief.EMBOSSED:
			return "embossed"; //$NON-NLS-1$
		case FontRelief.ENGRAVED:
			return "engraved"; //$NON-NLS-1$
		default:
			return "none"; //$NON-NLS-1$
		}
	}

	/** Throws IllegalArgumentException for another value. */
	public static short convertDomValue(String relief) {
		// Calling equals on the literal lets a null value fall through to the
		// IllegalArgumentException rather than a NullPointerException.
		if ("none".equals(relief)) { //$NON-NLS-1$
			return FontRelief.NONE;
		} else if ("embossed".equals(relief)) { //$NON-NLS-1$
			return FontRelief.EMBOSSED;
		} else if ("engraved".equals(relief)) { //$NON-NLS-1$
			return FontRelief.ENGRAVED;
		}
		throw new IllegalArgumentException(relief);
	}
}
