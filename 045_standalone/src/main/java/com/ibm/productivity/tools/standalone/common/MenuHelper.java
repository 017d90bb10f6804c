/*
 * Two helpers for menus. The find methods walk menu managers depth-first and see through
 * SubContributionItem wrappers. The recent files list is one preference string of URIs joined by
 * newlines. addRecentFile rewrites it with the new entry first, without duplicates and capped at
 * nine. The menu from getRecentFileMenu rebuilds its items from that string each time it opens.
 */
package com.ibm.productivity.tools.standalone.common;

import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.actions.CommonAction;

import java.io.File;
import java.net.URI;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubContributionItem;

/**
 * Finds items in menus and builds the recent files menu.
 */
public class MenuHelper {

	public static final String RECENT_FILE_MENU_ID = "recentFiles"; //$NON-NLS-1$

	/** Preference of the standalone bundle: the recently used document URIs, one a line, newest first. */
	public static final String PREF_RECENT_FILES = "recentFiles"; //$NON-NLS-1$

	/**
	 * Finds the sub menu with the given id in the menu or its sub menus.
	 */
	public static IMenuManager findChildMenu(IMenuManager parent, String id) {
		// Items are checked in order. A sub menu's own id is tested before its children are
		// searched.
		IContributionItem[] items = parent.getItems();
		for (int i = 0; i < items.length; i++) {
			// Unwrapping lets items contributed through SubContributionItem match by their real id
			// and type.
			IContributionItem item = unwrap(items[i]);
			if (item instanceof IMenuManager) {
				if (id.equals(item.getId()))
					return (IMenuManager) item;
				IMenuManager menu = findChildMenu((IMenuManager) item, id);
				if (menu != null)
					return menu;
			}
		}
		return null;
	}

	/**
	 * Finds the action with the given id in the menu or its sub menus.
	 */
	public static IAction findChildAction(IMenuManager parent, String id) {
		IContributionItem[] items = parent.getItems();
		for (int i = 0; i < items.length; i++) {
			IContributionItem item = unwrap(items[i]);
			if (item instanceof ActionContributionItem && id.equals(item.getId()))
				return ((ActionContributionItem) item).getAction();
			if (item instanceof IMenuManager) {
				IAction action = findChildAction((IMenuManager) item, id);
				if (action != null)
					return action;
			}
		}
		return null;
	}

	private static IContributionItem unwrap(IContributionItem item) {
		// Loops because wrappers can be nested.
		while (item instanceof SubContributionItem)
			item = ((SubContributionItem) item).getInnerItem();
		return item;
	}

	/** The number of documents the recent files list keeps. */
	private static final int RECENT_FILES_MAX = 9;

	/**
	 * Puts the document first in the recent files list (preference recentFiles).
	 */
	public static void addRecentFile(URI uri) {
		String entry = uri.toString();
		StringBuffer list = new StringBuffer(entry);
		StringTokenizer st = new StringTokenizer(SEditorPlugin.getDefault().getPreferenceStore().getString(PREF_RECENT_FILES), "\n"); //$NON-NLS-1$
		// count starts at 1 for the new entry, so at most eight older ones follow. Blank lines and
		// earlier copies of the entry are skipped. For example, stored "b\na" plus "a" becomes
		// "a\nb".
		for (int count = 1; st.hasMoreTokens() && count < RECENT_FILES_MAX;) {
			String other = st.nextToken().trim();
			if (other.length() > 0 && !other.equals(entry)) {
				list.append('\n').append(other);
				count++;
			}
		}
		SEditorPlugin.getDefault().getPreferenceStore().setValue(PREF_RECENT_FILES, list.toString());
	}

	/**
	 * Creates the recent files menu. It lists the documents of preference recentFiles when it is
	 * shown; choosing one opens it.
	 */
	public static IMenuManager getRecentFileMenu() {
		final ResourceBundle messages = Platform.getResourceBundle(SEditorPlugin.getDefault().getBundle());
		MenuManager menu = new MenuManager(messages.getString("recent.files"), RECENT_FILE_MENU_ID); //$NON-NLS-1$
		// Clears the old items before each show, so the listener always builds from the current
		// preference.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				String recent = SEditorPlugin.getDefault().getPreferenceStore().getString(PREF_RECENT_FILES);
				StringTokenizer st = new StringTokenizer(recent, "\n"); //$NON-NLS-1$
				// Items are numbered from 1, and the "&" makes the number the mnemonic. The label
				// shows only the file name of the URI's path.
				for (int i = 1; st.hasMoreTokens(); i++) {
					final URI uri = URI.create(st.nextToken().trim());
					manager.add(new Action("&" + i + " " + new File(uri.getPath()).getName()) { //$NON-NLS-1$ //$NON-NLS-2$
						public void run() {
							CommonAction.OpenAction action = new CommonAction.OpenAction();
							// init is not called, so the action opens in the standalone main
							// window through getWindow's fallback.
							action.setURI(uri);
							action.run(this);
						}
					});
				}
				// Empty when the preference holds no entries. A disabled placeholder is then shown
				// instead of a blank menu.
				if (manager.isEmpty()) {
					IAction empty = new Action(messages.getString("recent.files.empty")) { //$NON-NLS-1$
					};
					empty.setEnabled(false);
					manager.add(empty);
				}
			}
		});
		return menu;
	}
}
