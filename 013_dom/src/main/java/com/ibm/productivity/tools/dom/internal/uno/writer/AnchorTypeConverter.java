/*
 * Maps anchor types both ways through one table in which the position is the numeric value, so the
 * two convert methods are inverses for the values 0 to 4.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

/**
 * Converts between a TextContentAnchorType value and the ODF text:anchor-type value.
 */
public class AnchorTypeConverter {

	// Indexed by the TextContentAnchorType value.
	private static final String[] TYPES = { "paragraph", "as-char", "page", "frame", "char" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	public static String convert(int anchorType) {
		// E.g. 2 gives "page", while -1 or 5 gives null.
		return anchorType >= 0 && anchorType < TYPES.length ? TYPES[anchorType] : null;
	}

	/** Throws IllegalArgumentException for an unknown anchor type. */
	public static int convert(String anchorType) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(anchorType)) {
				return i;
			}
		}
		throw new IllegalArgumentException(anchorType);
	}
}
