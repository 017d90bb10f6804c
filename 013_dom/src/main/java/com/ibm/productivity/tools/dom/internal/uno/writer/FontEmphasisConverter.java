/*
 * Translates emphasis marks through two parallel arrays in which VALUES[i] and NAMES[i] describe
 * the same mark, so both arrays must be kept in the same order.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.sun.star.text.FontEmphasis;

/**
 * Converts between the FontEmphasis constants and the ODF style:text-emphasize value ("none" or
 * a mark and a position, e.g. "dot above").
 */
public class FontEmphasisConverter {

	private static final short[] VALUES = { FontEmphasis.NONE, FontEmphasis.DOT_ABOVE,
			FontEmphasis.CIRCLE_ABOVE, FontEmphasis.DISK_ABOVE, FontEmphasis.ACCENT_ABOVE,
			FontEmphasis.DOT_BELOW, FontEmphasis.CIRCLE_BELOW, FontEmphasis.DISK_BELOW,
			FontEmphasis.ACCENT_BELOW };

	private static final String[] NAMES = { "none", "dot above", "circle above", "disc above", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"accent above", "dot below", "circle below", "disc below", "accent below" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	public static String ConvertFontEmphasis(short emphasis) {
		for (int i = 0; i < VALUES.length; i++) {
			if (VALUES[i] == emphasis) {
				return NAMES[i];
			}
		}
		// A constant that is not listed falls back to "none".
		return NAMES[0];
	}

	/** Throws IllegalArgumentException for another value. */
	public static short convert(String emphasis) {
		// Matching is exact, so "dot above" works while "above dot" or "disk above" throws; the
		// names spell "disc" where the constants say DISK.
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(emphasis)) {
				return VALUES[i];
			}
		}
		throw new IllegalArgumentException(emphasis);
	}
}
