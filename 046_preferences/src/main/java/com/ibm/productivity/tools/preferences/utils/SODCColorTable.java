/*
 * Holds sixteen fixed colours as 0xRRGGBB values addressed by index, and hands out one shared
 * instance that is created lazily. Colour names come from the message bundle keys Color.0 to
 * Color.15.
 */
package com.ibm.productivity.tools.preferences.utils;

/** The office's standard colour table: RGB values (0xRRGGBB) and their names, by index. */
public class SODCColorTable {

	private static final long[] COLORS = { 0x000000L, 0x000080L, 0x008000L, 0x008080L, 0x800000L,
			0x800080L, 0x808000L, 0x808080L, 0xC0C0C0L, 0x0000FFL, 0x00FF00L, 0x00FFFFL, 0xFF0000L,
			0xFF00FFL, 0xFFFF00L, 0xFFFFFFL };

	private static SODCColorTable table;

	public static synchronized SODCColorTable getColorTable() {
		if (table == null)
			table = new SODCColorTable();
		return table;
	}

	public int getCount() {
		return COLORS.length;
	}

	/** @return the index of the colour, or -1 when the table has no such colour */
	public int colorToIndex(long color) {
		// Only exact matches are found, so any other colour gives -1. indexToLong and indexToName
		// accept only indexes 0 to 15.
		for (int i = 0; i < COLORS.length; i++)
			if (COLORS[i] == color)
				return i;
		return -1;
	}

	public long indexToLong(int index) {
		return COLORS[index];
	}

	public String indexToName(int index) {
		return Messages.getString("Color." + index); //$NON-NLS-1$
	}
}
