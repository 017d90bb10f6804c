/*
 * Gives a chooser's combo a fixed accessible name and keyboard shortcut. It also turns Tab and
 * Shift+Tab traversal out of the combo into a TAB key event, which is handed to the caller's
 * listener.
 */
package com.ibm.productivity.tools.preferences.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Listener;

/** Accessibility and tab handling shared by the choosers of this package. */
class ComboSupport {

	static void setAccessibleInfo(Combo combo, final String name, final String shortcut) {
		combo.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = name;
			}

			public void getKeyboardShortcut(AccessibleEvent e) {
				e.result = shortcut;
			}
		});
	}

	static void addTabKeyListener(Combo combo, final Listener listener) {
		combo.addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
				// Setting doit to false cancels SWT's own traversal, so focus stays put until the
				// listener acts. Setting keyCode to TAB lets the listener handle the event like a
				// key press.
				e.doit = false;
				e.keyCode = SWT.TAB;
				listener.handleEvent(e);
			}
		});
	}
}
