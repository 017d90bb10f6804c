// Stand-in for the platform's com.ibm.rcp.platform.personality.DefaultActionBuilder: builds a personality
// window's actions, menus (File with the "prefStart" and "fileExitGroup" markers, Edit, View, Bookmarks,
// Tools ("com.ibm.rcp.ui.toolsmenu"), Window, Help) and cool bar. Subclasses change the menus through createFileMenu/createViewMenu.
package com.ibm.rcp.platform.personality;

import com.ibm.rcp.jface.action.SCoolBarManager;
import com.ibm.rcp.ui.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.launcher.LauncherManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.activities.IIdentifier;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class DefaultActionBuilder {

	protected final IWorkbenchWindow window;
	protected final IPlatformPersonality personality;

	private boolean showExitMenu = true;
	private boolean showWindowMenu = true;

	private IActionBarConfigurer configurer;
	private final List<IWorkbenchAction> actions = new ArrayList<>();
	private IWorkbenchAction preferencesAction;
	private IWorkbenchAction quitAction;
	private IWorkbenchAction newWindowAction;

	/** A builder with no personality: all menus and tool bar items. */
	public DefaultActionBuilder(IWorkbenchWindow window) {
		this(null, window);
	}

	public DefaultActionBuilder(IPlatformPersonality parent, IWorkbenchWindow window) {
		this.personality = parent;
		this.window = window;
	}

	public void setShowExitMenu(boolean show) {
		showExitMenu = show;
	}

	public void setShowWindowMenu(boolean show) {
		showWindowMenu = show;
	}

	/** Makes the actions and fills the menu bar and the cool bar. */
	public void makeAndPopulateActions(IWorkbenchWindowConfigurer windowConfigurer, IActionBarConfigurer barConfigurer) {
		populateMenuBar(barConfigurer);
		// The window's own 4.x cool bar has no context menu, so the items are built on a platform cool
		// bar manager and then handed over.
		SCoolBarManager coolBar = new SCoolBarManager();
		fillCoolBar(coolBar);
		ICoolBarManager target = barConfigurer.getCoolBarManager();
		for (IContributionItem item : coolBar.getItems())
			target.add(item);
	}

	/** Fills the menu bar with the File, Edit, View, Bookmarks, Tools, Window and Help menus. */
	public void populateMenuBar(IActionBarConfigurer barConfigurer) {
		makeActions(barConfigurer);
		IMenuManager menuBar = barConfigurer.getMenuManager();
		menuBar.add(createFileMenu());
		menuBar.add(createEditMenu());
		menuBar.add(createViewMenu());
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		addBookmarkMenu();
		menuBar.add(createToolsMenu());
		if (showWindowMenu && !(personality instanceof DefaultWorkbenchWindowAdvisor
				&& !((DefaultWorkbenchWindowAdvisor) personality).getWindowMenuExists()))
			menuBar.add(createWindowMenu());
		menuBar.add(createHelpMenu());
	}

	private void makeActions(IActionBarConfigurer barConfigurer) {
		if (configurer != null)
			return;
		configurer = barConfigurer;
		preferencesAction = register(ActionFactory.PREFERENCES);
		quitAction = register(ActionFactory.QUIT);
		newWindowAction = register(ActionFactory.OPEN_NEW_WINDOW);
	}

	private IWorkbenchAction register(ActionFactory factory) {
		IWorkbenchAction action = factory.create(window);
		actions.add(action);
		configurer.registerGlobalAction(action);
		return action;
	}

	protected MenuManager createFileMenu() {
		MenuManager menu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		menu.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));
		menu.add(new GroupMarker(IWorkbenchActionConstants.NEW_EXT));
		menu.add(new Separator(IWorkbenchActionConstants.OPEN_EXT));
		menu.add(new Separator(IWorkbenchActionConstants.CLOSE_EXT));
		menu.add(new Separator(IWorkbenchActionConstants.SAVE_EXT));
		menu.add(new Separator(IWorkbenchActionConstants.PRINT_EXT));
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new Separator("prefStart")); //$NON-NLS-1$
		ActionContributionItem preferences = new ActionContributionItem(preferencesAction);
		menu.add(preferences);
		activitySupport(preferences);
		menu.add(new GroupMarker("prefEnd")); //$NON-NLS-1$
		menu.add(new Separator("fileExitGroup")); //$NON-NLS-1$
		if (showExitMenu)
			menu.add(quitAction);
		menu.add(new GroupMarker(IWorkbenchActionConstants.FILE_END));
		return menu;
	}

	protected MenuManager createEditMenu() {
		MenuManager menu = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT); //$NON-NLS-1$
		menu.add(new GroupMarker(IWorkbenchActionConstants.EDIT_START));
		menu.add(new GroupMarker(IWorkbenchActionConstants.UNDO_EXT));
		menu.add(new Separator(IWorkbenchActionConstants.CUT_EXT));
		menu.add(new Separator(IWorkbenchActionConstants.FIND_EXT));
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new GroupMarker(IWorkbenchActionConstants.EDIT_END));
		return menu;
	}

	protected MenuManager createViewMenu() {
		MenuManager menu = new MenuManager("&View", "view"); //$NON-NLS-1$ //$NON-NLS-2$
		menu.add(new GroupMarker("viewStart")); //$NON-NLS-1$
		MenuManager showView = new MenuManager("Show &View", "showView"); //$NON-NLS-1$ //$NON-NLS-2$
		showView.add(ContributionItemFactory.VIEWS_SHORTLIST.create(window));
		menu.add(showView);
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new GroupMarker("viewEnd")); //$NON-NLS-1$
		return menu;
	}

	protected MenuManager createToolsMenu() {
		// shown even while empty: its items are added when it is about to show
		MenuManager menu = new MenuManager("&Tools", "com.ibm.rcp.ui.toolsmenu") { //$NON-NLS-1$ //$NON-NLS-2$
			public boolean isVisible() {
				return true;
			}
		};
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		return menu;
	}

	protected MenuManager createWindowMenu() {
		MenuManager menu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
		menu.add(newWindowAction);
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(ContributionItemFactory.OPEN_WINDOWS.create(window));
		return menu;
	}

	protected MenuManager createHelpMenu() {
		MenuManager menu = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP); //$NON-NLS-1$
		menu.add(new GroupMarker(IWorkbenchActionConstants.HELP_START));
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new GroupMarker(IWorkbenchActionConstants.HELP_END));
		return menu;
	}

	/** Adds the Bookmarks menu, filled by the window's launcher bookmark provider, when there is one. */
	public void addBookmarkMenu() {
		if (LauncherManager.getInstance(window).getBookmarkProvider() == null)
			return;
		MenuManager menu = new MenuManager("&Bookmarks", "bookmarks"); //$NON-NLS-1$ //$NON-NLS-2$
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(manager -> {
			IBookmarkProvider provider = LauncherManager.getInstance(window).getBookmarkProvider();
			if (provider != null)
				provider.menuAboutToShow(manager);
		});
		configurer.getMenuManager().add(menu);
	}

	/** Fills the cool bar with the file tool bar and the additions group. */
	public void fillCoolBar(ICoolBarManager coolBarManager) {
		coolBarManager.add(new GroupMarker(IWorkbenchActionConstants.GROUP_FILE));
		IToolBarManager file = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		file.add(new Separator(IWorkbenchActionConstants.NEW_GROUP));
		file.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		coolBarManager.add(new ToolBarContributionItem(file, IWorkbenchActionConstants.TOOLBAR_FILE));
		coolBarManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	/** Shows the item only while the activities bound to its id are enabled. */
	protected void activitySupport(final IContributionItem item) {
		if (item.getId() == null || !PlatformUI.isWorkbenchRunning())
			return;
		IIdentifier identifier = PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getIdentifier(item.getId());
		item.setVisible(identifier.isEnabled());
		identifier.addIdentifierListener(event -> {
			if (event.hasEnabledChanged()) {
				item.setVisible(event.getIdentifier().isEnabled());
				if (item instanceof org.eclipse.jface.action.ContributionItem) {
					IContributionManager parent = ((org.eclipse.jface.action.ContributionItem) item).getParent();
					if (parent != null)
						parent.markDirty();
				}
			}
		});
	}

	public void dispose() {
		for (IWorkbenchAction action : actions)
			action.dispose();
		actions.clear();
	}
}
