package com.ibm.rcp.editor.addin.internal;

import com.ibm.rcp.editor.addin.UIMessage;
import com.ibm.rcp.editor.addin.addinspi.AbstractAddinAction;
import com.ibm.rcp.editor.addin.addinspi.IAddinContext;
import com.ibm.rcp.editor.addin.addinspi.SeparatorAddinAction;
import com.ibm.rcp.editor.addin.api.EAF;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Class to build the "Add-ins" menu menu for standalone mode.
 */
public class StandaloneMenuBuilder {

    /**
     * Builds an IMenuManager for rendering in standalone mode.
     * 
     * @param addinContexts
     * 
     * @return the IMenuManager instance, or null if there is nothing to show.
     */
    public static IMenuManager build(IAddinContext[] addinContexts) {
        IWorkbench workbench = PlatformUI.getWorkbench();
        // The cast assumes the active window is a WorkbenchWindow. A null window passes the
        // cast and is caught below.
        WorkbenchWindow window = (WorkbenchWindow) workbench.getActiveWorkbenchWindow();
        // window can be null
        if (window == null) {
            return null;
        }

        IMenuManager topLevelMenu = window.getMenuBarManager();
        IMenuManager menuManager = new MenuManager(UIMessage.ADD_IN_MENU);
        // hidden until made visible
        menuManager.setVisible(false);
        // One map is shared by all actions in this build, so identical paths reuse one submenu.
        HashMap menuMap = new HashMap();

        for (int i = 0; i < addinContexts.length; i++) {
            IAddinContext addinContext = addinContexts[i];
            AbstractAddinAction[] actions = addinContext.getActions();
            if (actions == null)
                continue;

            for (int j = 0; j < actions.length; j++) {
                if (actions[j] == null)
                    continue;
                if (!actions[j].isMenuBarAction())
                    continue;

                // register this action as an editor context change listener
                EAF.getEditorManager().addEditorContextChangeListener(actions[j]);

                if (actions[j].getRelativeMenuPath() != null) {
                    buildCascadeMenu(menuManager, actions[j], menuMap);
                } else {
                    menuManager.add(actions[j]);
                }
            }
        }

        // Only add the menu to the menu bar when it has items.
        MenuManager checkManager = (MenuManager) menuManager;
        if (!checkManager.isEmpty()) {
            // Throws IllegalArgumentException if the menu bar has no "additions" group.
            topLevelMenu.appendToGroup("additions", menuManager);
        } else {
            // Null signals that no menu-bar action was found and nothing was added to the menu
            // bar.
            menuManager = null;
        }

        return menuManager;
    }

    /**
     * Build the cascade menu.
     * 
     * @param menuManager
     * @param action
     * @param menuMap
     */
    public static void buildCascadeMenu(IMenuManager menuManager, AbstractAddinAction action,
            HashMap menuMap) {
        IMenuManager parentMenu = menuManager;
        IMenuManager currentMenu = null;
        StringBuffer menuPath = new StringBuffer();

        String menuName = null;
        String path = action.getRelativeMenuPath();
        // StringTokenizer skips empty tokens, so "a//b/" and "a/b" resolve to the same submenu. An
        // empty path, or one that is only "/", puts the item directly in menuManager.
        StringTokenizer st = new StringTokenizer(path, "/");

        while (st.hasMoreTokens()) {
            // break path string to get individual menu names
            menuName = st.nextToken();
            // Keys are full paths from the root: "Tools/Convert" gives "/Tools" and then
            // "/Tools/Convert". Same-named submenus under different parents therefore stay
            // distinct.
            menuPath.append("/" + menuName);

            currentMenu = (IMenuManager) menuMap.get(menuPath.toString());
            if (currentMenu == null) {
                currentMenu = new MenuManager(menuName);
                menuMap.put(menuPath.toString(), currentMenu);
                // New submenus are appended in the order their paths first appear.
                parentMenu.add(currentMenu);
                parentMenu = currentMenu;
            } else {
                parentMenu = currentMenu;
            }
        }

        // A separator action contributes a JFace Separator at the end of its path; the action
        // itself is not added to the menu.
        if (action instanceof SeparatorAddinAction) {
            IContributionItem sepItem = new Separator();
            parentMenu.add(sepItem);
        } else {
            parentMenu.add(action);
        }
    }

}
