package com.ibm.productivity.tools.ui.toolbar.actions;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.internal.core.util.ModalDialogHelper;
import com.ibm.productivity.tools.core.internal.core.util.NotifyListener;
import com.ibm.productivity.tools.core.service.util.EnvironmentAdvisor;
import com.ibm.productivity.tools.ui.toolbar.SODCToolbarManager;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;
import com.ibm.rcp.ui.controlset.ControlSetHelper;

import java.util.logging.Logger;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.ActionSetContributionItem;

/**
 * Class: ToolBarMenuController.
 * This class controls the enabled or disabled status of the eclipse main menu toolbar items by cooperating with 
 * the ODC main toolbar status. 
 * 
 */
public class ToolBarMenuController {
    ToolbarController toolbarcontroller  = null;
    protected Menu mainMenu;
    protected SuperODCControl control;
    protected ArmListener menuitemarmListener;
    
    private static final Logger logger = Logger.getLogger(ToolBarMenuController.class.getPackage().getName());
    private static final String CLASS_NAME= ToolBarMenuController.class.getName();
    /**
     * Hooked onto sub menus. On show it hooks the shown menu's own sub menus and refreshes its
     * items. On hide it unhooks the listener from that menu's descendants only, so the menu that
     * closed keeps it. Both do nothing while the control is disposed or hidden.
     */
    protected MenuListener toolbarmenuListener = new MenuListener() {
        /*(non-Javadoc)
         * @see org.eclipse.swt.events.MenuListener#menuHidden(org.eclipse.swt.events.MenuEvent)
         */
        public void menuHidden(MenuEvent event) {
            if (control.isDisposed() || !control.isVisible())
                return;
            removeMenuListeners((Menu) event.getSource(), toolbarmenuListener);
        }

        /* (non-Javadoc)
         * @see org.eclipse.swt.events.MenuListener#menuShown(org.eclipse.swt.events.MenuEvent)
         */
        public void menuShown(MenuEvent event) {
            if (control.isDisposed() || !control.isVisible())
                return;
            addMenuListeners((Menu) event.getSource());
            // Items are refreshed on every show, so their state follows bar changes made since the
            // last open.
            updateToolbarMenuItems(((Menu) event.getSource()).getItems());
        }
    };

    /**
     * ToolBarMenuController Constructor.
     * Registers a listener that updates the menu items when the bar status changes.
     */
    public ToolBarMenuController(SuperODCControl control) {
        this.control = control;
        // Every bar status change re-hooks the whole main menu tree and the arm listener.
        NotifyListener mclr = new NotifyListener() {
            public void statusChanged() {
                updateMenuItems();
            }
        };
        control.getBarStatusManager().addmenuChangeListener(mclr);
    }
    
    public void setMainMenu(Menu menu) {
        this.mainMenu = menu;
        // The arm listener is only created here. It is attached to items on the next status
        // change.
        menuitemarmListener = createMenuItemArmListener();
        // The sub menus are hooked now, so their items are right on their first opening (a
        // presentation tells no context change before it).
        addMenuListeners();
    }
    
    /**
     * Before setMainMenu has been called, both steps return without doing anything.
     */
    private void updateMenuItems() {
        updateMenuitemArmListener();
        addMenuListeners(mainMenu); //it will add listener to menu item sub menu 
    }
    
    /*(non-Javadoc)
     * add menu Listener for ToolBar menu items if there is sub menu 
     */
    private void addMenuListeners() {
        if (mainMenu != null && toolbarmenuListener != null)
            addMenuListeners(mainMenu); //it will add listener to menu item sub menu 
     
    }
   
    /**
     *Add arm menu Listener to Menu's menuitems in Windows 
     */
    private void updateMenuitemArmListener() {
        // The arm listener is attached only on Windows, and only while the control is alive and
        // visible.
        if (menuitemarmListener == null)
            return;

        if (!EnvironmentAdvisor.isWindowsOS())
            return;

        if (control.isDisposed() || !control.isVisible())
            return;

        if(mainMenu == null)
            return;
            
        // Only the top-level items of the main menu get the arm listener, not items inside sub
        // menus.
        MenuItem[] menuItems = mainMenu.getItems();
        for (int i = 0; i < menuItems.length; i++) {
            MenuItem item = menuItems[i];
            // Removing before adding keeps one registration per item across repeated status
            // changes.
            item.removeArmListener(menuitemarmListener);
            item.addArmListener(menuitemarmListener);

        }
    }
    
    /**
     * remove MenuListener   
     *  @param parent
     *  @param listener
     */
    private void removeMenuListeners(Menu parent, MenuListener listener) {
        if (parent == null || listener == null)
            return;
        MenuItem[] menuItems = parent.getItems();
        for (int i = 0; i < menuItems.length; i++) {
            MenuItem item = menuItems[i];
            Menu menu = item.getMenu();
            if (menu != null) {
                menu.removeMenuListener(listener); //remove the listener from sub menu
                removeMenuListeners(menu, listener);
            }
        }
    }
    
    /*(non-Javadoc) 
     * add the listener to sub menu
     * @param parent
     */
    protected void addMenuListeners(Menu parent) {
        if (parent == null || toolbarmenuListener == null)
            return;
        MenuItem[] menuItems = parent.getItems();
        for (int i = 0; i < menuItems.length; i++) {
            
            MenuItem item = menuItems[i];
            Menu menu = item.getMenu();
            if (menu != null) {
                // Removing before adding keeps one registration per sub menu, however often the
                // tree is re-hooked.
                menu.removeMenuListener(toolbarmenuListener);
                menu.addMenuListener(toolbarmenuListener); //add the listener to sub menu
                addMenuListeners(menu);
            }
        }
       
    }
   
    /*(non-Javadoc) 
     * update each eclipse toolbar menuitem state according to odc toolbar status 
     */
    private void updateToolbarMenuItems(MenuItem[] items) {
        logger.entering(CLASS_NAME, "updateToolbarMenuItems");
        // Disposed items are skipped. Items whose data is not an action contribution are skipped
        // as well.
        for (int i=items.length-1; i>=0; i--) {   	
        	String menuId = null;
        	
            if (items[i].isDisposed())
                continue;
            
            if (items[i].getData() instanceof ActionSetContributionItem)
                menuId = ((ActionSetContributionItem) items[i].getData()).getId();
            else if (items[i].getData() instanceof ActionContributionItem)
                menuId = ((ActionContributionItem) items[i].getData()).getId();
            else 
            	continue;
            
            if(menuId != null) {
            	  
            	  // If no control is current, the controller kept from an earlier call is used. With
            	  // none kept yet, the item is left as it is.
            	  SuperODCControl control = BarStatusManager.getSuperODCControl();
                  if(control!= null){
                  	toolbarcontroller =   SODCToolbarManager.getInstance().getToolbarController(control);
                  }
                  if (this.toolbarcontroller == null)
                      continue;
                  int n = this.toolbarcontroller.getBarEnabled(menuId); 
                  // A negative value leaves the item as it is. A positive value checks it and zero
                  // unchecks it.
                  if (n >= 0) {
                      items[i].setSelection(n>0);
                      // disable/enable controlsets related menu item
                      ControlSetHelper helper = ControlSetHelper.getInstance();
                      String ids[] = helper.getControlSetIds();
                      boolean grouped = false, labelled = false;
                      if (ids != null && ids.length > 0) {
                          for (int j = 0; j < ids.length; j++) {
                              String id = ids[j];
                              if (null == id) {
                                  continue;
                              }
                              String groupID = ToolbarController.getControlSetIdGroup(id);
                              // An item whose id equals a control set's group is enabled only when
                              // one of that group's control sets has a label in the control's window
                              // (each kind of document has its own). The "statusbar" group is never
                              // changed here.
                              if (menuId.equals(groupID) && !groupID.equals("statusbar")) {
                                  IWorkbenchWindow window = BarStatusManager.getWorkbenchWindowForControl(control != null ? control : this.control);
                                  grouped = true;
                                  labelled |= helper.getControlSetLabel(window, id) != null;
                              }

                          }
                      }
                      if (grouped)
                          items[i].setEnabled(labelled);
                  }
                  
            	
            }
        }
        logger.exiting(CLASS_NAME, "updateToolbarMenuItems");
    }
    
    /*(non-Javadoc) 
     * create ArmListener on the menu item; when an item is armed while this control's Office frame has the focus,
     * a menu command is sent to the Office frame.
     */
    protected ArmListener createMenuItemArmListener() {
        ArmListener listener = new ArmListener() {
            public void widgetArmed(ArmEvent event) {
                if (control.isDisposed() || !control.isVisible())
                    return;
               
                //if the modal dialog is not opened, and the current focused OC is the viewer's OC
                if (!ModalDialogHelper.getModalDialogStatus() && RemoteOfficeFrame.isOfficeHasFocus()&&control.getOfficeFrame().isThisOfficeFocused()) {
                    control.getOfficeFrame().executeMenuCommand((short) 5304);
                }
            }
        };
        return listener;
    }
    
    /**
     * Undoes both hookups. The arm listener is removed only on Windows, which matches where it was
     * added.
     */
    public void dispose() {
        if(EnvironmentAdvisor.isWindowsOS() && mainMenu !=null){
            MenuItem[] menuItems = mainMenu.getItems();
            for (int i = 0; i < menuItems.length; i++) {
                MenuItem item = menuItems[i];
                item.removeArmListener(menuitemarmListener);

            }
        }
        if(mainMenu!=null) {
            removeMenuListeners(mainMenu, toolbarmenuListener);
        }
        menuitemarmListener = null;
    }

}
