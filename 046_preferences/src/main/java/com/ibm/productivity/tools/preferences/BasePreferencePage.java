/*
 * Base of the preference pages that write into the core plug-in's node. Pages read defaults from
 * its default scope, and on OK a page that opted in flushes the instance scope to disk before the
 * normal OK handling runs.
 */
package com.ibm.productivity.tools.preferences;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferencePage;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Base of the program's preference pages. The pages keep part of their values in the core
 * plug-in's preference node; a page that calls {@link #shouldApplyToDocuments()} has those
 * values written to disk on OK, so documents opened later start with them.
 */
public abstract class BasePreferencePage extends PreferencePage {

	/** The node of the core plug-in, where the defaults initializers and the pages write. */
	protected static final String CORE_NODE = "com.ibm.productivity.tools.core"; //$NON-NLS-1$

	/**
	 * False until shouldApplyToDocuments is called; nothing here sets it back.
	 */
	private boolean applyToDocuments;

	/** Marks this page's settings as settings of the documents: OK saves the core node. */
	protected void shouldApplyToDocuments() {
		applyToDocuments = true;
	}

	/** The default values of the core plug-in's preferences. */
	protected Preferences getDefaultPreferenceNode() {
		return DefaultScope.INSTANCE.getNode(CORE_NODE);
	}

	public boolean performOk() {
		if (applyToDocuments) {
			try {
				InstanceScope.INSTANCE.getNode(CORE_NODE).flush();
			} catch (BackingStoreException e) {
				// A failed flush is only printed, and the page still finishes OK as usual.
				e.printStackTrace();
			}
		}
		return super.performOk();
	}
}
