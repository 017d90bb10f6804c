/*
 * Disables the global search entry in a workbench window's coolbar context menu. handleCoolbar
 * attaches a listener to that menu, so each time it is about to show, disableSearchItem walks its
 * items, recursing into submenus, and disables every action item whose id equals
 * GLOBAL_SEARCHITEM_ID. If the coolbar manager is not an SCoolBarManager, no listener is added.
 */
package com.ibm.productivity.tools.personality;

import com.ibm.rcp.jface.action.SCoolBarManager;

import java.util.logging.Logger;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;

public class WindowHelper {
	
	private final static String CLAZZ = WindowHelper.class.getName();
	private final static Logger logger = Logger.getLogger("com.ibm.productivity.tools.baseshell");
	
	private static final String GLOBAL_SEARCHITEM_ID =
		"com.ibm.rcp.search.ui.internal.bar.SearchBarContribution.controlSet";
	
	static void handleCoolbar(IWorkbenchWindow window) {

		final String method = "disableSearchBar";		
		logger.entering(CLAZZ, method);
		
		// The cast assumes the window is a WorkbenchWindow; any other IWorkbenchWindow causes a
		// ClassCastException here.
		Object o = ((WorkbenchWindow)window).getActionBars().getCoolBarManager();
    	
    	if (o instanceof SCoolBarManager) {
    		SCoolBarManager barManager = (SCoolBarManager)o;
    		
    		MenuManager menuManager = (MenuManager) barManager.getContextMenuManager();
    		
    		// Scanning on each showing catches whatever items the menu holds at that moment.
    		menuManager.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					WindowHelper.disableSearchItem((MenuManager)manager);
				}
    		});
    	}
    	
    	logger.exiting(CLAZZ, method);
	}
	
	static void disableSearchItem(MenuManager manager){
		final String method = "disableSearchItem";
		logger.entering(CLAZZ, method, manager);

		IContributionItem[] items = manager.getItems();

		// Items that are neither actions nor submenus are ignored, and so are actions with a null
		// id.
		for (int i=0;i<items.length;i++){
			Object item = items[i];
			if ( item instanceof ActionContributionItem ){
				String id = ((ActionContributionItem)item).getId();
				if ( id != null ){
					// Matching items are disabled rather than removed, and the loop continues, so
					// duplicates are disabled too.
					if ( id.equals( WindowHelper.GLOBAL_SEARCHITEM_ID ) ){
						((ActionContributionItem)item).getAction().setEnabled(false);
						logger.finest("Successfully disabled the search item");
					}
				}
			} else if ( item instanceof MenuManager ){
				disableSearchItem((MenuManager)item);
			}
		}
		logger.exiting(CLAZZ, method);
	}
	
}
