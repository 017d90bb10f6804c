/*
 * Wraps one read-only Combo in a Composite that it fills entirely, and lists five localized line
 * style names in it. Selection, enabling, focus, accessibility and Tab handling are passed through
 * to the inner combo, so callers work only with the wrapper.
 */
package com.ibm.productivity.tools.preferences.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/** A chooser of the underline styles: dash, dotted, long dash, dash dot, dash dot dot. */
public class LineStyleCombo extends Composite {

	private final Combo combo;

	public LineStyleCombo(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		combo = new Combo(this, SWT.READ_ONLY);
		// Uses the keys LineStyle.0 to LineStyle.4, and a missing key shows as !key!.
		// getSelectionIndex returns the position in this list, or -1 when nothing is selected.
		for (int i = 0; i < 5; i++)
			combo.add(Messages.getString("LineStyle." + i)); //$NON-NLS-1$
	}

	public int getSelectionIndex() {
		return combo.getSelectionIndex();
	}

	public void setSelection(int index) {
		combo.select(index);
	}

	public void setEnabled(boolean enabled) {
		// Disables the inner combo as well as the composite, so the combo's own enabled state
		// matches the wrapper's.
		super.setEnabled(enabled);
		combo.setEnabled(enabled);
	}

	public boolean forceFocus() {
		return combo.forceFocus();
	}

	public void setAccessibleInfo(String name, String shortcut) {
		ComboSupport.setAccessibleInfo(combo, name, shortcut);
	}

	public void addTabKeyListener(Listener listener) {
		ComboSupport.addTabKeyListener(combo, listener);
	}
}
