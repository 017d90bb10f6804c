/*
 * Keeps two parallel tables: the key at APPEARANCE[i] has its default colour at defaultColors[i],
 * and both tables hold 18 entries.
 */
package com.ibm.productivity.tools.preferences;

/**
 * Keys and default values of the appearance colours in the core plug-in's preference node. Each
 * key is the name of the colour entry in the office's colour scheme; slot 17 is the grid of
 * spreadsheets.
 */
public class SuperODCPreference {

	public static final String[] APPEARANCE = { "DocColor", "DocBoundaries", "AppBackground", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"ObjectBoundaries", "TableBoundaries", "FontColor", "Links", "LinksVisited", "Spell", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"SmartTags", "Shadow", "WriterTextGrid", "WriterFieldShadings", "WriterIdxShadings", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"WriterDirectCursor", "WriterScriptIndicator", "WriterSectionBoundaries", "CalcGrid" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * Each value packs red, green and blue as 0xRRGGBB, the form that ColorPalette's swatch splits
	 * with shifts. Adding a key needs a colour in the same slot here.
	 */
	public static final long[] defaultColors = { 0xFFFFFFL, 0xC0C0C0L, 0xDFDFDEL, 0xC0C0C0L,
			0xC0C0C0L, 0x000000L, 0x000080L, 0x800000L, 0xFF0000L, 0xFF00FFL, 0x808080L, 0xC0C0C0L,
			0xC0C0C0L, 0xC0C0C0L, 0x000000L, 0x008000L, 0x0000FFL, 0xC0C0C0L };
}
