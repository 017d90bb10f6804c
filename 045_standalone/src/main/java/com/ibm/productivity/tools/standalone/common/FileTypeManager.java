/*
 * Static tables of known document file types, filled once by the static initializer. Three maps
 * share the same keys, which are lowercase extensions without the dot. Every lookup first
 * normalizes its argument through key. getExtension derives the extension from a path, and
 * checkMS2003XMLFormat tells .xml files apart by their content.
 */
package com.ibm.productivity.tools.standalone.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The kinds of document files: by extension, the rough type (1 spreadsheet, 2 document,
 * 3 presentation, 0 none), the office filter that writes the format, and whether it is a template.
 */
public class FileTypeManager {

	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_SPREADSHEET = 1;
	public static final int TYPE_DOCUMENT = 2;
	public static final int TYPE_PRESENTATION = 3;

	/**
	 * Indexed by rough type. Index 0, TYPE_UNKNOWN, has the empty extension.
	 */
	private static final String[] DEFAULT_EXTENSIONS = { "", "ods", "odt", "odp" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * Extension to Integer rough type. The filters map gives the office filter name and the
	 * templates map gives a Boolean template flag.
	 */
	private static final Map types = new HashMap();
	private static final Map filters = new HashMap();
	private static final Map templates = new HashMap();

	/**
	 * Fills all three maps, so every known extension has an entry in each. Adding the same
	 * extension again would overwrite it.
	 */
	private static void add(int type, String extension, String filter, boolean template) {
		types.put(extension, Integer.valueOf(type));
		filters.put(extension, filter);
		templates.put(extension, Boolean.valueOf(template));
	}

	static {
		add(TYPE_DOCUMENT, "odt", "writer8", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_DOCUMENT, "ott", "writer8_template", true); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_DOCUMENT, "sxw", "StarOffice XML (Writer)", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_DOCUMENT, "stw", "writer_StarOffice_XML_Writer_Template", true); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_DOCUMENT, "doc", "MS Word 97", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_DOCUMENT, "dot", "MS Word 97 Vorlage", true); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_DOCUMENT, "docx", "MS Word 2007 XML", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_DOCUMENT, "rtf", "Rich Text Format", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_DOCUMENT, "txt", "Text", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_SPREADSHEET, "ods", "calc8", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_SPREADSHEET, "ots", "calc8_template", true); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_SPREADSHEET, "sxc", "StarOffice XML (Calc)", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_SPREADSHEET, "stc", "calc_StarOffice_XML_Calc_Template", true); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_SPREADSHEET, "xls", "MS Excel 97", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_SPREADSHEET, "xlt", "MS Excel 97 Vorlage/Template", true); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_SPREADSHEET, "xlsx", "Calc MS Excel 2007 XML", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_SPREADSHEET, "csv", "Text - txt - csv (StarCalc)", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_PRESENTATION, "odp", "impress8", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_PRESENTATION, "otp", "impress8_template", true); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_PRESENTATION, "sxi", "StarOffice XML (Impress)", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_PRESENTATION, "sti", "impress_StarOffice_XML_Impress_Template", true); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_PRESENTATION, "ppt", "MS PowerPoint 97", false); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_PRESENTATION, "pot", "MS PowerPoint 97 Vorlage", true); //$NON-NLS-1$ //$NON-NLS-2$
		add(TYPE_PRESENTATION, "pptx", "Impress MS PowerPoint 2007 XML", false); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String key(String extension) {
		// null becomes "", which has no entry and so counts as unknown. Locale.ENGLISH keeps case
		// mapping independent of the default locale, so "DOCX" always becomes "docx".
		return extension == null ? "" : extension.toLowerCase(Locale.ENGLISH); //$NON-NLS-1$
	}

	/** @return the rough type of the extension (without the dot), 0 when unknown */
	public static int getRoughDocTypeByExtension(String extension) {
		Integer type = (Integer) types.get(key(extension));
		// For example "ODS" gives 1, and "pdf" or null gives 0.
		return type == null ? TYPE_UNKNOWN : type.intValue();
	}

	/** @return the extension (without the dot) a new document of the rough type is saved with */
	public static String getDefaultExtension(int type) {
		// For example 2 gives "odt". Zero, negative numbers and 4 or more give "".
		return type > 0 && type < DEFAULT_EXTENSIONS.length ? DEFAULT_EXTENSIONS[type] : ""; //$NON-NLS-1$
	}

	/** @return the office filter that writes files with the extension, null when unknown */
	public static String getFilterName(String extension) {
		return (String) filters.get(key(extension));
	}

	public static boolean isTemplate(String extension) {
		// Unknown extensions have no entry and give false.
		return Boolean.TRUE.equals(templates.get(key(extension)));
	}

	/** @return the extension of the path's file name (without the dot), "" when it has none */
	public static String getExtension(String path) {
		// Only a dot after the last slash counts, and it must not be the last character.
		// "/x/f.odt" gives "odt", "/a.b/file" gives "" (dot 2 is before slash 4), "/x/f." gives
		// "", and "/x/.profile" gives "profile".
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		return dot > slash && dot < path.length() - 1 ? path.substring(dot + 1) : ""; //$NON-NLS-1$
	}

	/**
	 * Tells an XML file of the 2003 office XML formats by its processing instruction
	 * (progid="Word.Document", "Excel.Sheet" or "PowerPoint.Show"). The stream is closed.
	 * 
	 * @return the rough type, 0 when the file is none of them
	 */
	public static int checkMS2003XMLFormat(InputStream in) throws IOException {
		try {
			// Only the first 4096 bytes, decoded as UTF-8, are searched. A progid that comes later
			// is not found.
			byte[] head = in.readNBytes(4096);
			String text = new String(head, "UTF-8"); //$NON-NLS-1$
			// Excel is checked first, so a head naming several progids counts as a spreadsheet.
			if (text.indexOf("progid=\"Excel.Sheet\"") >= 0) //$NON-NLS-1$
				return TYPE_SPREADSHEET;
			if (text.indexOf("progid=\"Word.Document\"") >= 0) //$NON-NLS-1$
				return TYPE_DOCUMENT;
			if (text.indexOf("progid=\"PowerPoint.Show\"") >= 0) //$NON-NLS-1$
				return TYPE_PRESENTATION;
			return TYPE_UNKNOWN;
		} finally {
			// The stream is closed on every path, including a failed read.
			in.close();
		}
	}
}
