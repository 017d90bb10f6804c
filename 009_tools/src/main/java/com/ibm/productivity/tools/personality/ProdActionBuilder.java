package com.ibm.productivity.tools.personality;

import com.ibm.productivity.tools.personality.internal.actions.PreferenceAction;
import com.ibm.productivity.tools.standalone.common.MenuHelper;
import com.ibm.rcp.platform.personality.DefaultActionBuilder;
import com.ibm.rcp.platform.personality.IPlatformPersonality;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class produces the tool bar and menu bar items for the productivity tools standalone
 * product.
 */
public class ProdActionBuilder extends DefaultActionBuilder {
	
/**
 * Creates a builder with no personality associated with it.
 * This will add all of the menu and toolbar items.
 *
 * @param window The window the action bar will apply to.
 * @see IWorkbenchWindow
 */

	public ProdActionBuilder(IWorkbenchWindow window) {
		// Without a personality the builder adds all menu and toolbar items.
		super(window);
	}

	/**
	 * Creates a builder associated with the given personality.
	 *
	 * @param parent Personality associated with this action bar builder.
	 * @param newWindow Window the action bar will apply to.
	 * @see IWorkbenchWindow
	 * @see DefaultActionBuilder
	 */
	public ProdActionBuilder(IPlatformPersonality parent,IWorkbenchWindow newWindow) {
		super(parent, newWindow);
	}

	/**
	 * The File menu for standalone is the same as default with the addition
	 * of a preferences dialog in the standard place always, and the recently used
	 * files menu.
	 *
	 * @return File menu's menu manager.
	 */	
	protected MenuManager createFileMenu(){
		MenuManager file = super.createFileMenu();
		
		// We need to replace the preferences action with our own
		IContributionItem oldPreferences = null;
	
		// The "prefStart" marker is the anchor both for finding the inherited preferences entry
		// and for placing the replacement.
		IContributionItem preGroupStart = file.findUsingPath("prefStart");
		IContributionItem[] items = file.getItems();
		for (int i = 0; i < items.length; i++) {
			// Items are compared by identity, since the marker found by path is the same instance
			// held in the item list.
			if (items[i] == preGroupStart) {
				// The item after the group marker is the old preferences action
				oldPreferences = items[i+1];
				break;
			}
		}
	
		// If the marker is not found, the inherited preferences entry is left as it is and nothing
		// is replaced.
		if ( oldPreferences != null ) {
			// The replacement keeps the label text of the action it replaces.
			IAction preferences = new PreferenceAction(((ActionContributionItem)oldPreferences).getAction().getText());
			// The old item is removed and disposed before the new one goes in, so the menu never
			// holds two preferences entries.
			file.remove( oldPreferences );
			oldPreferences.dispose();
			oldPreferences = null;
			// Inserting after "prefStart" puts the new action in the slot the old one held.
			file.insertAfter("prefStart", preferences);
			activitySupport(new ActionContributionItem(preferences));
		}
		
		IMenuManager recentFile = MenuHelper.getRecentFileMenu();
		// The recent files submenu sits immediately after the "fileExitGroup" marker.
		file.insertAfter("fileExitGroup", recentFile);
		return file;
	}
	
	protected MenuManager createViewMenu() 
	{
		MenuManager view = super.createViewMenu();
		
		// The View menu keeps its inherited content except for the search item, which WindowHelper
		// disables.
		WindowHelper.disableSearchItem( view );
		return view;
	}
	
	/**
	 * Bookmark menu is never added to standalone.
	 */
	public void addBookmarkMenu() {
		// Purposely blank
	}
	
	/**
	 * Fills the coolbar with the appropriate tools.
	 * @param coolBarManager An <code>ICoolBarManager</code> that will configure the cool bar.
	 * @see ICoolBarManager
	 */
	public void fillCoolBar(ICoolBarManager coolBarManager) {
		super.fillCoolBar(coolBarManager);
		
		IMenuManager toolbarMenuManager = coolBarManager.getContextMenuManager();
		
		// The cool bar context menu refreshes its items each time it is about to open. The false
		// argument means only items that need it are updated.
		toolbarMenuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				manager.updateAll(false);
			}	
		});
	}
}
