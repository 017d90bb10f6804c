/*
 * Translates between the preference pages' messages and LibreOffice settings. translate turns a
 * batch of page changes into configuration changes. Each name is mapped by toPath, and values are
 * converted: tab stops to 1/100 mm, decimal places, and numbers to the type of the current value.
 * Live text marks go to the plug-in's preference store instead, and sort list edits collect in
 * sortLists until a Save. answer handles the queries, reading the configuration through settings
 * and reading the active spreadsheet or a frame's text document through UNO; sortLists is shared
 * by the edits, the sort list queries and copyLists.
 */
package com.ibm.productivity.tools.core.preferences;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XHierarchicalNameReplace;
import com.sun.star.container.XIndexAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.sheet.XCellRangeData;
import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.style.XStyleFamiliesSupplier;
import com.sun.star.table.XCellRange;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings messages of the preference pages on LibreOffice's configuration and document
 * API. Names of the pages' changes ("SD/...", "SC/...", "SmartTag/...") become configuration
 * paths; the queries (minimum change of iterations, the replace-cells warning, the sort lists)
 * are answered from the configuration and the active spreadsheet, the style bar's styles from its
 * frame's text document.
 */
class SODCConfigMessages {

	/**
	 * Page names whose configuration path is not simply the name with its "SC/" or "SD/" removed.
	 */
	private static final Map RENAMES = new HashMap();
	static {
		String[] input = { "SwitchToEditMode", "MoveSelection", "MoveSelectionDirection", "ExpandFormatting", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"HighlightSelection", "UsePrinterMetrics", "ReplaceCellsWarning", "ExpandReference" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Each of these eight keys moves from the page's General group to the configuration's
		// Input group, so "SC/General/ExpandFormatting" becomes "Input/ExpandFormatting".
		for (int i = 0; i < input.length; i++)
			RENAMES.put("SC/General/" + input[i], "Input/" + input[i]); //$NON-NLS-1$ //$NON-NLS-2$
		RENAMES.put("SC/General/Link", "Content/Update/Link"); //$NON-NLS-1$ //$NON-NLS-2$
		RENAMES.put("SD/General/BackgroundCache", "Misc/BackgroundCache"); //$NON-NLS-1$ //$NON-NLS-2$
		RENAMES.put("SD/General/QuickEditing", "Misc/TextObject/QuickEditing"); //$NON-NLS-1$ //$NON-NLS-2$
		RENAMES.put("SD/General/ObjectMoveable", "Misc/ObjectMoveable"); //$NON-NLS-1$ //$NON-NLS-2$
		// Both prefixes of the smart tag switch map to one path.
		RENAMES.put("SmartTag/StartupEnable", "SmartTags/Writer/RecognizeSmartTags"); //$NON-NLS-1$ //$NON-NLS-2$
		RENAMES.put("AutoRecognizer/StartupEnable", "SmartTags/Writer/RecognizeSmartTags"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Live text marks: LibreOffice has no such setting, they are kept in the core plug-in's preference store. */
	static final String[] NODE_KEYS = { "MarkLineColor", "MarkLineStyle" }; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Parallel to NODE_KEYS; readNode gives each mark the type of its default, an Integer for the
	 * first key and a Short for the second.
	 */
	static final Object[] NODE_DEFAULTS = { Integer.valueOf(0xFF00FF), Short.valueOf((short) 5) };

	/**
	 * One path serves the measure unit of both the spreadsheet and the presentation pages.
	 */
	static final String MEASURE_UNIT = "Layout/Other/MeasureUnit/NonMetric"; //$NON-NLS-1$
	private static final String TAB_STOP = "Layout/Other/TabStop/NonMetric"; //$NON-NLS-1$
	private static final String SORT_LIST = "SortList/List"; //$NON-NLS-1$
	private static final String MINIMUM_CHANGE = "Calculate/IterativeReference/MinimumChange"; //$NON-NLS-1$
	private static final String DECIMAL_PLACES = "Calculate/Other/DecimalPlaces"; //$NON-NLS-1$
	/** LibreOffice's decimal places for no fixed number, and the most the Calculate page takes, which stands for it. */
	private static final Integer NO_FIXED_DECIMALS = Integer.valueOf(-1), MOST_DECIMALS = Integer.valueOf(20);

	/** 1/100 mm per unit, by the office's unit number. */
	private static final double[] UNIT_SIZES = { 0, 100, 1000, 100000, 100000000, 2540.0 / 1440, 2540.0 / 72,
			2540.0 / 6, 2540, 30480, 160934400 };

	private final SODCConfigSettings settings;

	/**
	 * Null until the first sort list edit or query; after that it holds the edited lists until a
	 * Save hands them out. Each Init reloads it from the configuration and drops unsaved edits.
	 */
	private ArrayList sortLists;

	SODCConfigMessages(SODCConfigSettings settings) {
		this.settings = settings;
	}

	/** The configuration path of a change's name, or null when LibreOffice has no such setting. */
	static String toPath(String name) {
		// Renames are checked first, then the measure unit and tab stop suffixes, then the prefix
		// is cut. "SC/General/Link" gives "Content/Update/Link", "SD/General/MeasureUnit" gives
		// MEASURE_UNIT, and "SC/Calculate/Other/DecimalPlaces" gives
		// "Calculate/Other/DecimalPlaces". Any other name is returned as it is.
		if (RENAMES.containsKey(name))
			return (String) RENAMES.get(name);
		if (name.endsWith("/General/MeasureUnit")) //$NON-NLS-1$
			return MEASURE_UNIT;
		if (name.endsWith("/General/TabStop")) //$NON-NLS-1$
			return TAB_STOP;
		if (name.startsWith("SD/") || name.startsWith("SC/")) //$NON-NLS-1$ //$NON-NLS-2$
			return name.substring(3);
		return name;
	}

	/** A configuration value as the pages take it: no fixed number of decimal places is the page's most. */
	static Object toPage(String path, Object value) {
		// Only the decimal places path changes: -1 there reaches the page as 20, and every other
		// path and value passes unchanged.
		return path.equals(DECIMAL_PLACES) && NO_FIXED_DECIMALS.equals(value) ? MOST_DECIMALS : value;
	}

	/** The node key for a live text mark name, or null. */
	static String nodeKey(String name) {
		// The "SmartTag/" and "AutoRecognizer/" forms of a mark name both give the
		// "AutoRecognizer/" key, so the two pages share one stored value.
		for (int i = 0; i < NODE_KEYS.length; i++)
			if (name.equals("SmartTag/" + NODE_KEYS[i]) || name.equals("AutoRecognizer/" + NODE_KEYS[i])) //$NON-NLS-1$ //$NON-NLS-2$
				return "AutoRecognizer/" + NODE_KEYS[i]; //$NON-NLS-1$
		return null;
	}

	/** A live text mark from the core plug-in's node, typed as its default. */
	static Object readNode(String key) {
		// Any key that does not end in the first node key is taken as the second.
		Object def = NODE_DEFAULTS[key.endsWith(NODE_KEYS[0]) ? 0 : 1];
		// The preference store keeps an int; a stored value wins over the default, and for a Short
		// default it is narrowed to short.
		int value = SuperODCPlugin.getDefault().getPreferenceStore().contains(key)
				? SuperODCPlugin.getDefault().getPreferenceStore().getInt(key) : ((Number) def).intValue();
		return def instanceof Short ? (Object) Short.valueOf((short) value) : (Object) Integer.valueOf(value);
	}

	/**
	 * Turns the changes into configuration changes: renamed, typed as the configuration's values,
	 * the tab stop in 1/100 mm; sort list edits go to the list kept here, which "Save" writes.
	 */
	PropertyValue[] translate(PropertyValue[] values) {
		// Indexes the whole batch by name, so a tab stop can use a unit or decimal count sent in
		// the same batch.
		Map byName = new HashMap();
		for (int i = 0; i < values.length; i++)
			byName.put(values[i].Name, values[i].Value);
		ArrayList out = new ArrayList();
		for (int i = 0; i < values.length; i++) {
			String name = values[i].Name;
			Object value = values[i].Value;
			if (name.startsWith("SortList/List/")) { //$NON-NLS-1$
				// The op is the part after "SortList/List/" (14 characters), such as "Add" or
				// "Save".
				value = editSortLists(name.substring(14), values, i);
				// An edit other than Save ends the loop, so the values after it in the batch are
				// not turned into changes; Modify reads its new text from the value that follows
				// it.
				if (value == null)
					break;
				name = SORT_LIST;
			} else if (nodeKey(name) != null) {
				// Live text marks go only to the plug-in's preference store and produce no
				// configuration change.
				SuperODCPlugin.getDefault().getPreferenceStore().setValue(nodeKey(name), ((Number) value).intValue());
				continue;
			} else if (name.endsWith("/General/TabStop")) { //$NON-NLS-1$
				// tabStop converts the value to 1/100 mm, and the result is rounded to a whole
				// number.
				value = Long.valueOf(Math.round(tabStop(name, ((Number) value).longValue(), byName)));
			} else if (name.equals(DECIMAL_PLACES) && MOST_DECIMALS.equals(value)) {
				// The page's most decimals is stored as -1, the reverse of toPage.
				value = NO_FIXED_DECIMALS;
			}
			String path = toPath(name);
			// The current configuration value gives the type that the new value is converted to.
			Object current = settings.getPropertyValue(path);
			PropertyValue change = new PropertyValue();
			change.Name = path;
			// Only numbers are converted: the page's Integer 3 for a path holding a Short is sent
			// as Short 3. Strings, booleans and arrays pass as sent.
			change.Value = current instanceof Number && value instanceof Number ? toType((Number) value, current) : value;
			out.add(change);
		}
		return (PropertyValue[]) out.toArray(new PropertyValue[out.size()]);
	}

	private double tabStop(String name, long value, Map byName) {
		if (name.startsWith("SD/")) { //$NON-NLS-1$
			// in 1/100 mm with the sent number of implied decimals
			Object digits = byName.get("SD/General/DecDigit"); //$NON-NLS-1$
			// Value 1250 with DecDigit 2 gives 12.5, which translate rounds to 13; when no
			// DecDigit is sent, 2 decimals are assumed.
			return value / Math.pow(10, digits == null ? 2 : ((Number) digits).intValue());
		}
		// in the page's unit (sent with it, or the configured one) with 2 implied decimals
		Object unit = byName.get("SC/General/MeasureUnit"); //$NON-NLS-1$
		if (unit == null)
			unit = settings.getPropertyValue(MEASURE_UNIT);
		// Value 125 with unit 8 gives 125 / 100 * 2540 = 3175. The unit indexes UNIT_SIZES, so a
		// unit above 10 throws ArrayIndexOutOfBoundsException.
		return value / 100.0 * UNIT_SIZES[((Number) unit).intValue()];
	}

	/**
	 * Types other than the four listed return the value unchanged.
	 */
	private static Object toType(Number value, Object type) {
		if (type instanceof Integer)
			return Integer.valueOf(value.intValue());
		if (type instanceof Short)
			return Short.valueOf(value.shortValue());
		if (type instanceof Long)
			return Long.valueOf(value.longValue());
		if (type instanceof Double)
			return Double.valueOf(value.doubleValue());
		return value;
	}

	/** @return the lists to write for "Save", else null (the edit stays here until saved) */
	private Object editSortLists(String op, PropertyValue[] values, int i) {
		// The lists are loaded on "Init" and on the first edit of any kind.
		if (op.equals("Init") || sortLists == null) { //$NON-NLS-1$
			Object stored = settings.getPropertyValue(SORT_LIST);
			// Copied into a new ArrayList, so edits never change the stored array; with no stored
			// value the list starts empty.
			sortLists = new ArrayList(stored == null ? Arrays.asList(new String[0]) : Arrays.asList((String[]) stored));
			if (sortLists.equals(Arrays.asList(new String[] { "NULL" }))) //$NON-NLS-1$
				sortLists = calendarLists(); // LibreOffice's value for its built-in lists
		}
		// Add appends the value; Remove takes the value as an index; Modify takes it as an index
		// and the next value as the new text. An index outside the list throws
		// IndexOutOfBoundsException. Save returns the lists but keeps them, so later edits
		// continue from them.
		if (op.equals("Add")) //$NON-NLS-1$
			sortLists.add(values[i].Value);
		else if (op.equals("Remove")) //$NON-NLS-1$
			sortLists.remove(((Number) values[i].Value).intValue());
		else if (op.equals("Modify")) //$NON-NLS-1$
			sortLists.set(((Number) values[i].Value).intValue(), values[i + 1].Value);
		else if (op.equals("Save")) //$NON-NLS-1$
			return sortLists.toArray(new String[sortLists.size()]);
		return null;
	}

	/** The built-in lists: the locale's short and long day names, then month names. */
	private static ArrayList calendarLists() {
		// Uses the default locale's names.
		DateFormatSymbols symbols = DateFormatSymbols.getInstance();
		String[][] names = { symbols.getShortWeekdays(), symbols.getWeekdays(), symbols.getShortMonths(), symbols.getMonths() };
		ArrayList lists = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			StringBuilder list = new StringBuilder();
			// Java's weekday arrays have an empty entry at index 0 and its month arrays an empty
			// 13th entry; skipping empty names keeps only the real ones.
			for (int k = 0; k < names[i].length; k++)
				if (names[i][k].length() > 0)
					list.append(list.length() > 0 ? "," : "").append(names[i][k]); //$NON-NLS-1$ //$NON-NLS-2$
			// Four comma-separated lists result: short days, long days, short months and long
			// months.
			lists.add(list.toString());
		}
		return lists;
	}

	/** @return the answer to a query, or null when the values are no query */
	PropertyValue[] answer(String message, PropertyValue[] values) {
		// Queries are named by the first value's name; an empty array gives "", which matches none
		// of them.
		String name = values.length > 0 ? values[0].Name : ""; //$NON-NLS-1$
		// The style query is named by the message itself, and its first value carries the frame.
		if ("SODCConfig::GetDefaultStyle".equals(message)) //$NON-NLS-1$
			return paragraphStyles(values[0].Value);
		if (name.equals("SODCConfig::GetReplaceCellsWarning()")) //$NON-NLS-1$
			return reply(name, settings.getPropertyValue("Input/ReplaceCellsWarning")); //$NON-NLS-1$
		if (name.equals("Calculate/Init")) { //$NON-NLS-1$
			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMaximumFractionDigits(15);
			// The minimum change becomes the reply's name, formatted for the default locale with
			// up to 15 decimals; 0.001 becomes "0.001", with the locale's decimal separator.
			return reply(format.format(((Number) settings.getPropertyValue(MINIMUM_CHANGE)).doubleValue()), Boolean.TRUE);
		}
		// The answer echoes the text and tells whether it was accepted.
		if (name.equals("Calculate/CheckEps")) //$NON-NLS-1$
			return reply((String) values[0].Value, Boolean.valueOf(checkEps((String) values[0].Value)));
		if (name.equals("SortList/Copy/GetSortList")) { //$NON-NLS-1$
			// A query before any edit loads the lists first.
			if (sortLists == null)
				editSortLists("Init", values, 0); //$NON-NLS-1$
			PropertyValue[] lists = new PropertyValue[sortLists.size()];
			// Each list becomes one reply, with the list's text as its name.
			for (int i = 0; i < lists.length; i++)
				lists[i] = reply((String) sortLists.get(i), Boolean.TRUE)[0];
			return lists;
		}
		if (name.equals("SortList/Copy/GetDocStatus")) { //$NON-NLS-1$
			String selection = selectedRange();
			// The value tells whether a spreadsheet selection exists; the name is that selection's
			// range, or "" when there is none.
			return reply(selection == null ? "" : selection, Boolean.valueOf(selection != null)); //$NON-NLS-1$
		}
		// The second value carries the range text as its name and the option as its value.
		if (name.equals("SortList/Copy/GetCopyData")) //$NON-NLS-1$
			return copyLists(values[1].Name, ((Number) values[1].Value).intValue());
		return null;
	}

	/**
	 * The paragraph styles of the frame's text document by their shown names, the current
	 * paragraph's first, then all of them sorted; null when the frame shows no text document (or no longer:
	 * its document is not closed while they are read).
	 */
	private static PropertyValue[] paragraphStyles(Object frame) {
		// Holding CLOSING keeps RemoteOfficeFrame.close from closing the document while its styles
		// are read.
		synchronized (RemoteOfficeFrame.CLOSING) {
			return paragraphStylesOf(frame);
		}
	}

	private static PropertyValue[] paragraphStylesOf(Object frame) {
		try {
			// Any failure, including a frame that is no XFrame or has no controller, ends in the
			// catch and gives null.
			XController controller = UnoRuntime.queryInterface(XFrame.class, frame).getController();
			XStyleFamiliesSupplier document = UnoRuntime.queryInterface(XStyleFamiliesSupplier.class, controller.getModel());
			XTextViewCursorSupplier view = UnoRuntime.queryInterface(XTextViewCursorSupplier.class, controller);
			if (document == null || view == null)
				return null;
			XNameAccess family = UnoRuntime.queryInterface(XNameAccess.class, document.getStyleFamilies().getByName("ParagraphStyles")); //$NON-NLS-1$
			String[] names = family.getElementNames();
			String[] shown = new String[names.length];
			for (int i = 0; i < names.length; i++)
				shown[i] = displayName(family, names[i]);
			// Sorted by display name in String order, which puts upper case before lower case.
			Arrays.sort(shown);
			Object current = UnoRuntime.queryInterface(XPropertySet.class, view.getViewCursor()).getPropertyValue("ParaStyleName"); //$NON-NLS-1$
			PropertyValue[] styles = new PropertyValue[shown.length + 1];
			// The current paragraph's style comes first, so it appears twice: at the top and again
			// in the sorted list.
			styles[0] = reply(displayName(family, AnyConverter.toString(current)), Boolean.TRUE)[0];
			for (int i = 0; i < shown.length; i++)
				styles[i + 1] = reply(shown[i], Boolean.TRUE)[0];
			return styles;
		} catch (Exception e) {
			return null;
		}
	}

	private static String displayName(XNameAccess family, String name) throws com.sun.star.uno.Exception {
		// Returns the style's DisplayName property, which can differ from the name the family
		// lists it by.
		XPropertySet style = UnoRuntime.queryInterface(XPropertySet.class, family.getByName(name));
		return AnyConverter.toString(style.getPropertyValue("DisplayName")); //$NON-NLS-1$
	}

	/**
	 * A one-element array, so callers take [0] when they need a single value.
	 */
	private static PropertyValue[] reply(String name, Object value) {
		PropertyValue p = new PropertyValue();
		p.Name = name;
		p.Value = value;
		return new PropertyValue[] { p };
	}

	/** A minimum change must be a positive number; a valid one is set, and saved with the next changes. */
	private boolean checkEps(String text) {
		ParsePosition pos = new ParsePosition(0);
		// Parsed with the default locale's number format.
		Number eps = NumberFormat.getNumberInstance().parse(text.trim(), pos);
		// The whole trimmed text must be consumed: "0.5x" stops at index 3 of 4 and fails, and "0"
		// and "-1" fail as not positive.
		if (eps == null || pos.getIndex() != text.trim().length() || eps.doubleValue() <= 0)
			return false;
		try {
			XHierarchicalNameReplace names = UnoRuntime.queryInterface(XHierarchicalNameReplace.class, settings.getAccess());
			// Written to the configuration access at once; the result tells whether that worked.
			names.replaceByHierarchicalName(MINIMUM_CHANGE, Double.valueOf(eps.doubleValue()));
			return true;
		} catch (com.sun.star.uno.Exception e) {
			return false;
		}
	}

	private static Object activeSpreadsheet() throws com.sun.star.uno.Exception {
		XMultiServiceFactory factory = SuperODCPlugin.getDefault().getConnectionService().connect();
		XDesktop desktop = UnoRuntime.queryInterface(XDesktop.class, factory.createInstance("com.sun.star.frame.Desktop")); //$NON-NLS-1$
		// The desktop's current component is checked, and anything but a spreadsheet gives null.
		Object document = desktop.getCurrentComponent();
		XServiceInfo info = UnoRuntime.queryInterface(XServiceInfo.class, document);
		return info != null && info.supportsService("com.sun.star.sheet.SpreadsheetDocument") ? document : null; //$NON-NLS-1$
	}

	/** The absolute name of the selected cells of the active spreadsheet, or null. */
	private static String selectedRange() {
		try {
			Object document = activeSpreadsheet();
			if (document == null)
				return null;
			Object selection = UnoRuntime.queryInterface(XModel.class, document).getCurrentSelection();
			XPropertySet props = UnoRuntime.queryInterface(XPropertySet.class, selection);
			// AbsoluteName gives the range with its sheet and "$" signs, the form that copyLists
			// later parses.
			return props == null ? null : AnyConverter.toString(props.getPropertyValue("AbsoluteName")); //$NON-NLS-1$
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Makes sort lists of the cells named by the text: code 1 asks whether rows (0) or columns (1)
	 * become lists when both are several, 0 answers a new list (kept with the others), 2 an empty
	 * list and 3 an error with its text.
	 */
	private PropertyValue[] copyLists(String rangeName, int option) {
		try {
			Object document = activeSpreadsheet();
			// "$" signs are dropped and the last dot splits the sheet from the cells:
			// "$Sheet1.$A$1:$B$3" becomes sheet "Sheet1" and cells "A1:B3".
			String name = rangeName.trim().replace("$", ""); //$NON-NLS-1$ //$NON-NLS-2$
			int dot = name.lastIndexOf('.');
			Object sheets = UnoRuntime.queryInterface(XSpreadsheetDocument.class, document).getSheets();
			// Without a dot the cells are taken from the first sheet; quotes around a sheet name
			// are removed.
			Object sheet = dot < 0 ? UnoRuntime.queryInterface(XIndexAccess.class, sheets).getByIndex(0)
					: UnoRuntime.queryInterface(com.sun.star.container.XNameAccess.class, sheets)
							.getByName(name.substring(0, dot).replace("'", "")); //$NON-NLS-1$ //$NON-NLS-2$
			XCellRange range = UnoRuntime.queryInterface(XSpreadsheet.class, sheet).getCellRangeByName(name.substring(dot + 1));
			Object[][] data = UnoRuntime.queryInterface(XCellRangeData.class, range).getDataArray();
			// An empty range gives 0 columns and so no lists.
			int rows = data.length, columns = rows == 0 ? 0 : data[0].length;
			// With option -1 and a range of several rows and several columns, the reply with code
			// 1 asks which way to read it.
			if (rows > 1 && columns > 1 && option == -1)
				return reply("", Short.valueOf((short) 1)); //$NON-NLS-1$
			// 3 rows by 2 columns with option 1 give 2 lists of 3 cells each, and with option 0
			// they give 3 lists of 2 cells. A single column always gives one list down it, and a
			// single row one list along it.
			boolean byColumns = columns == 1 || (rows > 1 && option == 1);
			int count = byColumns ? columns : rows;
			PropertyValue[] result = new PropertyValue[count];
			for (int l = 0; l < count; l++) {
				StringBuilder list = new StringBuilder();
				for (int k = 0; k < (byColumns ? rows : columns); k++) {
					Object cell = byColumns ? data[k][l] : data[l][k];
					// Strings are used as they are, empty cells give "", and other values give
					// their String form.
					String text = cell instanceof String ? (String) cell : AnyConverter.isVoid(cell) ? "" : String.valueOf(cell); //$NON-NLS-1$
					// Empty cells are skipped, so no list holds consecutive commas.
					if (text.length() > 0)
						list.append(list.length() > 0 ? "," : "").append(text); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// Code 0 marks a list with text, and code 2 a list whose cells were all empty.
				result[l] = reply(list.toString(), Short.valueOf((short) (list.length() > 0 ? 0 : 2)))[0];
				if (list.length() > 0) {
					if (sortLists == null)
						editSortLists("Init", result, l); //$NON-NLS-1$
					// Each non-empty list is also added to the kept sort lists, which a later Save
					// writes.
					sortLists.add(list.toString());
				}
			}
			return result;
		} catch (Exception e) {
			// Any failure, including no active spreadsheet or an unknown sheet or range, is
			// answered with code 3 and the exception's message, or "null" when it has none.
			return reply(String.valueOf(e.getMessage()), Short.valueOf((short) 3));
		}
	}
}
