package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.ui.toolbar.SODCToolbarManager;
import com.ibm.productivity.tools.ui.toolbar.internal.BarEnableHelper;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.PerspectiveTracker;

/**
 * Class: DropDownAction.
 * This class implements the IWorkbenchAction interface used to implement 
 * drop down buttons for the toolbar
 */
public class DropDownAction extends Action implements ActionFactory.IWorkbenchAction, ISODCToolBarItem {

	/**
	 * The workbench window; or <code>null</code> if none was given.
	 */
	private IWorkbenchWindow workbenchWindow;
	
	/**
	 * Reassigned from the current control each time the drop-down menu is built.
	 */
	ToolbarController toolbarcontroller = null;
	private PerspectiveTracker tracker;

	/**
	 * Action to be run by default when the drop down button is clicked
	 */
	protected IAction defaultDropAction;
	
	/**
	 * Row data at actions for drop down menu, used for disabling/enabling menu item
	 */
	protected List menuList = new ArrayList();
		
	
	/**
	 * Creates the drop down menu from the menu list
	 */
	private IMenuCreator menuCreator = new IMenuCreator() {
		/**
		 * The menu manager; initially <code>null</code>, lazily initialized,
		 * and reset to <code>null</code> when disposed.
		 */
		private MenuManager dropDownMenuMgr;
		
		/**
		 * Ensures that the menu manager is created and its contents are in place.
		 */
		private void createDropDownMenuMgr() {
			// The manager is built once from menuList. Entries added to menuList later appear only
			// after dispose resets it.
			if (dropDownMenuMgr == null) {
							
				dropDownMenuMgr = new MenuManager();
				for(int i=0; i<menuList.size(); i++){
					IContributionItem temp = (IContributionItem)menuList.get(i);
					dropDownMenuMgr.add(temp);
				}
				
			}
			// Check marks are refreshed on every open for actions whose id maps to a bar. If no
			// control is current, the marks keep their old state.
			IContributionItem[] items = dropDownMenuMgr.getItems();
			for (int i = 0; i < items.length; i++) {
				IContributionItem item = items[i];
				if (item instanceof ActionContributionItem) {
					IAction action = ((ActionContributionItem) item).getAction();
					if (action!= null) {
						String id = action.getId();
						if (BarEnableHelper.getBarId(id)!= 0) {
							SuperODCControl control = BarStatusManager.getSuperODCControl();
							if(control!= null){
								toolbarcontroller =   SODCToolbarManager.getInstance().getToolbarController(control);
								// Checked only for a positive value. Zero or a negative value
								// unchecks.
								boolean b=DropDownAction.this.toolbarcontroller.getBarEnabled(id) > 0;
								action.setChecked(b);
							}
						}
					}
				}
			}
		}

		/**
		 * Creates a new menu.
		 * @param parent the parent
		 * @return the menu control
		 */
		public Menu getMenu(Control parent) {
			createDropDownMenuMgr();
			return dropDownMenuMgr.createContextMenu(parent);
		}

		/**
		 * Creates a new menu.
		 * @param parent the parent
		 * @return the menu control
		 */
		public Menu getMenu(Menu parent) {
			createDropDownMenuMgr();
			// Each action gets a new contribution item for this menu. The manager's own items stay
			// bound to the widgets of its context menu. Other kinds of item are filled as they
			// are.
			Menu menu = new Menu(parent);
			IContributionItem items[] = dropDownMenuMgr.getItems();
			for (int i = 0; i < items.length; i++) {
				IContributionItem item = items[i];
				IContributionItem newItem = item;
				if (item instanceof ActionContributionItem) {
					newItem = new ActionContributionItem(((ActionContributionItem) item).getAction());
				}
				// -1 appends the item at the end of the menu.
				newItem.fill(menu, -1);
			}
			return menu;
		}

		/**
		 * Disposes the current menu.
		 */
		public void dispose() {
			if (dropDownMenuMgr != null) {
				dropDownMenuMgr.dispose();
				dropDownMenuMgr = null;
			}
		}

	};
	
	/**
	 * Creates a drop down action without a default action or menu creator.
	 * 
	 * @param window the window
	 */
	public DropDownAction(IWorkbenchWindow window) {
		
	}
	
	/**
	 * Creates a new drop down which performs the default action when clicked
	 * and displays additional actions in the drop down
	 * 
	 * @param window
	 * @param defaultDropAction
	 * @param dropDownMenuList
	 */
	public DropDownAction(IWorkbenchWindow window, IAction defaultDropAction, List dropDownMenuList){
		// A null window is rejected.
		if (window == null) {
			throw new IllegalArgumentException();
		}
		this.workbenchWindow = window;
				
		this.defaultDropAction = defaultDropAction;
		this.menuList = dropDownMenuList;
		setMenuCreator(menuCreator);
		
	}
	
	/**
	 * No window is kept, so dispose returns at once and does not dispose the menu creator.
	 */
	public DropDownAction(IAction defaultAction, List dropDownMenuList){
		this.defaultDropAction = defaultAction;
		this.menuList = dropDownMenuList;
		setMenuCreator(menuCreator);
	}

		
	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose() {
		if (workbenchWindow == null) {
			return;
		}
		if (tracker != null) {
			tracker.dispose();
		}
		menuCreator.dispose();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// defaultDropAction must be set before this runs.
		defaultDropAction.run();
	}
	
	public IToolBarStatusListener[] getStatusListeners() {
		 // Slot 0 is for the drop-down button. Slots 1..n follow menuList in order. For example, 3
		 // menu entries give 4 listeners.
		 IToolBarStatusListener[] listeners = new IToolBarStatusListener[menuList.size() + 1];
		 listeners[0] = new IToolBarStatusListener() {		
					public String getActionName() {
						return DropDownAction.this.getId();
					}
					public void statusChanged(ToolBarEvent event) {
						try {
							DropDownAction.this.setEnabled(event.IsEnabled);
							// The checked state changes only when the status is a Boolean. The
							// enabled state is always applied.
							if(event.status instanceof Boolean)
								DropDownAction.this.setChecked(((Boolean)event.status).booleanValue());
						} catch (SWTException e) {
							ILogger logger = LoggerAdvisor.getLogger(null);
							if (logger.isTraceEventEnabled())
								logger.traceEvent("DropDownAction", "StatusListener Exception", e.toString());
						}
					}};
		 for(int i = 1; i <= menuList.size(); i++) {
			 final IAction newItem;
			 IContributionItem item = (IContributionItem)menuList.get(i - 1);
			 if(item instanceof ActionContributionItem) {
				 newItem =  ((ActionContributionItem)item).getAction();
			 } else {
				 // Entries that are not action items map to the drop-down itself and report its
				 // id.
				 newItem = this;
			 }
			 listeners[i] = new IToolBarStatusListener() {		
					public String getActionName() {
						return newItem.getId();
					}
					// Unlike slot 0, this listener does not catch SWTException.
					public void statusChanged(ToolBarEvent event) {
						newItem.setEnabled(event.IsEnabled);
						if(event.status instanceof Boolean)
							newItem.setChecked(((Boolean)event.status).booleanValue());
					}};
		 }
		 return listeners;
	}
}
