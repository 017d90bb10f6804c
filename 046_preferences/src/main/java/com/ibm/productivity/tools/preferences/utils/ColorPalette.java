/*
 * Shows a read-only list of named colours next to a small swatch, with the given extra entries
 * first and then every colour of SODCColorTable. The names and colours are kept in the parallel
 * arrays names and colors. Choosing an entry in the list redraws the swatch and tells the index
 * change listener. The setSelection methods only redraw the swatch, since selecting a Combo entry
 * from code sends no Selection event.
 */
package com.ibm.productivity.tools.preferences.utils;

import com.sun.star.beans.PropertyValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * A colour chooser: a list of the extra entries given (name, colour as Long) followed by the
 * colours of {@link SODCColorTable}, with a swatch of the chosen colour.
 */
public class ColorPalette extends Composite {

	private final Combo combo;
	private final Label swatch;
	private final String[] names;
	private final long[] colors;
	/**
	 * Offset of the table's colours in the list: table index i sits at list index extraCount + i.
	 */
	private final int extraCount;
	private IndexChangeListener indexChangeListener;

	public ColorPalette(Composite parent, int style) {
		this(parent, style, new PropertyValue[0]);
	}

	public ColorPalette(Composite parent, int style, PropertyValue[] extraEntries) {
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = 0;
		setLayout(layout);
		swatch = new Label(this, SWT.BORDER);
		swatch.setLayoutData(new GridData(16, 16));
		combo = new Combo(this, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		SODCColorTable table = SODCColorTable.getColorTable();
		extraCount = extraEntries.length;
		names = new String[extraCount + table.getCount()];
		colors = new long[names.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = i < extraCount ? extraEntries[i].Name : table.indexToName(i - extraCount);
			// Each extra entry must carry a Number value, which is read as the packed colour;
			// table entries take their colour by table index.
			colors[i] = i < extraCount ? ((Number) extraEntries[i].Value).longValue() : table.indexToLong(i - extraCount);
		}
		combo.setItems(names);
		combo.addListener(SWT.Selection, e -> {
			showSwatch();
			if (indexChangeListener != null)
				indexChangeListener.changeIndex(getSelectColorName(), getSelectionIndex());
		});
	}

	public int getSelectionIndex() {
		return combo.getSelectionIndex();
	}

	public long getSelectColor() {
		// Needs a selected entry, because both getters index the arrays with the combo's
		// selection.
		return colors[combo.getSelectionIndex()];
	}

	public String getSelectColorName() {
		return names[combo.getSelectionIndex()];
	}

	/** Selects the colour of the colour table's index; a negative index selects the first entry. */
	public void setSelection(int tableIndex) {
		// With two extra entries, table index 3 selects list entry 5.
		combo.select(tableIndex < 0 ? 0 : extraCount + tableIndex);
		showSwatch();
	}

	/** Selects the first entry with the colour; another colour leaves the selection as it is. */
	public void setSelection(long color) {
		for (int i = 0; i < colors.length; i++) {
			// The first match wins, so a colour that appears both as an extra entry and in the
			// table selects the extra entry.
			if (colors[i] == color) {
				combo.select(i);
				break;
			}
		}
		showSwatch();
	}

	public void setIndexChangeListener(IndexChangeListener listener) {
		indexChangeListener = listener;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		combo.setEnabled(enabled);
	}

	public boolean forceFocus() {
		return combo.forceFocus();
	}

	/** Gives the list an accessible name and tells its keyboard shortcut. */
	public void setAccessibleInfo(String name, String shortcut) {
		ComboSupport.setAccessibleInfo(combo, name, shortcut);
	}

	/** Tab and Shift+Tab in the list go to the listener instead of the next control. */
	public void addTabKeyListener(Listener listener) {
		ComboSupport.addTabKeyListener(combo, listener);
	}

	private void showSwatch() {
		int i = combo.getSelectionIndex();
		// No selection, or a negative colour, leaves the swatch without a background. Otherwise
		// the value is split into its parts; for example, 0x336699 gives red 0x33, green 0x66 and
		// blue 0x99.
		int rgb = i < 0 || colors[i] < 0 ? -1 : (int) colors[i];
		swatch.setBackground(rgb < 0 ? null : new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF));
	}
}
