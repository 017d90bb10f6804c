/*
 * AutoSaveProvider calls init once right after creating the manager; views then register and
 * unregister with it.
 */
package com.ibm.productivity.tools.core.autosave;

import org.eclipse.ui.part.ViewPart;

/**
 * Saves the open documents every few minutes and offers the saved copies after an unclean exit.
 */
public interface IAutoSaveManager {

	void init();

	void registerDocument(ViewPart view);

	void unregisterDocument(ViewPart view);

	void recover();

	void terminate();
}
