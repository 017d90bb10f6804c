/*
 * Callback that receives the colour name and index of the newly picked entry.
 */
package com.ibm.productivity.tools.preferences.utils;

/** Told when the user picks another entry of a {@link ColorPalette}. */
public interface IndexChangeListener {
	void changeIndex(String colorName, int index);
}
