/*
 * Turns an RGB int into a zero-padded lowercase hex string and parses such a string back.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

/**
 * Converts between a UNO color (0xRRGGBB) and an ODF color ("#rrggbb").
 */
public class ColorConverter {

	public static String convert(int color) {
		String hex = Integer.toHexString(color & 0xFFFFFF);
		// The high byte is masked off and a short hex string is padded: 0x0000FF gives "ff", and
		// the prefix "#0000" makes it "#0000ff".
		return "#000000".substring(0, 7 - hex.length()) + hex; //$NON-NLS-1$
	}

	/** Throws IllegalArgumentException for a value that is not "#" and six hex digits. */
	public static int convert(String color) {
		if (color == null || color.length() != 7 || color.charAt(0) != '#') {
			throw new IllegalArgumentException(color);
		}
		return Integer.parseInt(color.substring(1), 16);
	}
}
