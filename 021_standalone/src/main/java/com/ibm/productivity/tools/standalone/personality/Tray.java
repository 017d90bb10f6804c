/*
 * Shows an icon in the system tray, with a hover tooltip, a balloon callout, a right-click context
 * menu and an optional action run on default selection. Image, tooltip text and menu items can be
 * set before create(); create() builds the tray item from them, and the setters push later changes
 * straight to the live icon. Menu items are kept in an ordered set, and a dirty flag makes the SWT
 * menu rebuild lazily the next time it opens. Registered menu listeners are called just before
 * each opening.
 */
package com.ibm.productivity.tools.standalone.personality;

import com.ibm.productivity.tools.standalone.common.SEditorUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.TrayItem;

public class Tray {
	
	private TrayItem trayItem = null;
	
	private Image image = null;
	
	private String tipText = null;	
		
	private SelectionListener selectionListener = null;

	/**
	 * Insertion order is menu order; adding an item already in the set leaves it where it was.
	 */
	private Set menuList = null;	
	
	private Set menuListenerList = null;
	
	private Menu contextMenu = null;
	
	/**
	 * Set by every add or remove so that openContextMenu rebuilds the SWT menu only after a
	 * change.
	 */
	private boolean isDirty = false;
	
	private boolean popCallout = true;
	
	//action run on default selection of the tray icon
	private IContributionItem defaultAction = null; 
		
	Shell shell; //hidden shell to make menu popup work
	
	public Tray() {
		menuList = new LinkedHashSet(2);
		menuListenerList = new HashSet(1);
	}
	
	public void create() {
		// Calling create() again once the tray item exists does nothing.
		if(trayItem != null) return;		
		
		// The zero-size, invisible, minimized shell is the parent of the balloon tooltip and the
		// context menu.
		shell = new Shell(SWT.NONE);
		shell.setSize(0, 0);
		shell.setVisible(false);
		shell.setMinimized(true);
		
		ToolTip tip = new ToolTip(shell,SWT.BALLOON | SWT.ICON_INFORMATION);
		tip.setAutoHide(true);
		if(tipText != null) tip.setText(tipText);
				
		trayItem = new TrayItem(Display.getDefault().getSystemTray(), SWT.NONE);
		trayItem.setImage(image);
		trayItem.setToolTipText(tipText); 
		trayItem.setToolTip(tip);
		
		// Menu text direction follows the BiDi setting read once at creation.
		contextMenu = new Menu(shell, (SEditorUtil.isBiDi())?SWT.RIGHT_TO_LEFT:SWT.LEFT_TO_RIGHT);

		selectionListener = new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				if(defaultAction != null) { //run default action
					// Only ActionContributionItem defaults are run; any other item type set as
					// default is silently ignored.
					if(defaultAction instanceof ActionContributionItem) {
						((ActionContributionItem)defaultAction).getAction().run();
					}
				}
			}	
		};
		trayItem.addMenuDetectListener(new MenuDetectListener() {
			public void menuDetected(MenuDetectEvent event) {
				//invoke registered listeners
				Iterator iter = menuListenerList.iterator();
				while(iter.hasNext()) {
					IMenuListener menuListener = (IMenuListener)iter.next();
					menuListener.menuAboutToShow();
				}
				//open right click context menu
				openContextMenu();
			}
		});
		trayItem.addSelectionListener(selectionListener);	
	}	
	
	private void openContextMenu() {
		if(isDirty()) {			
			IContributionItem[] items = 
				(IContributionItem[])menuList.toArray(new IContributionItem[menuList.size()]);
					
			// All old items are disposed and the menu is refilled from scratch rather than
			// patched.
			int initCount = contextMenu.getItemCount();
			int contextCount = 0;
			if (initCount != 0) {
				MenuItem[] menuItems = contextMenu.getItems();
				for (int i = 0; i < menuItems.length; i++) {
					menuItems[i].dispose();
				}
			}
				
			for(int i = 0; i < items.length; i++) {
				if(items[i].isVisible()) {
					// contextCount advances only for visible items, so indices stay contiguous:
					// for A visible, B hidden, C visible, A fills at 0 and C at 1.
					items[i].fill(contextMenu, contextCount++);
				}
			}
			
			isDirty = false;
		}
		contextMenu.setLocation(Display.getDefault().getCursorLocation());	
		contextMenu.setVisible(true);
	}
	
		
	public void setImage(Image image) {
		if(image == null) throw new IllegalArgumentException();
		// An equal image is not reapplied; before create() the value is only stored for later use.
		if(!image.equals(this.image)) {
			this.image = image;			
			if(trayItem != null) trayItem.setImage(image);
		}		
	}

	public void setToolTipText(String tipText) {
		if(tipText == null) throw new IllegalArgumentException();
		if(!tipText.equals(this.tipText)) {
			this.tipText = tipText;
			if(trayItem != null) trayItem.setToolTipText(tipText);
		}		
	}
			
	/** 
	 * add a new action to the end of the menu
	 * @param item
	 * @param isDefault if true, the item runs on default selection of the tray icon
	 */	
	public void addContextAction(IContributionItem item, 
			boolean isDefault) {
		if(isDefault) defaultAction = item;
		isDirty = true;
		menuList.add(item);
	}	
	
	/** 
	 * add a new action after the menu action with the given id
	 * @param id
	 * @param newItem 
	 * @param isDefault if true, the item runs on default selection of the tray icon
	 */	
	public void addContextActionAfter(String id, 
			IContributionItem newItem, boolean isDefault) {
		if(isDefault) defaultAction = newItem;
		isDirty = true;
		// The set is copied so the new item can go into the middle: for [A, B, C] and id "B" the
		// result is [A, B, new, C].
		Set newMenuList = new LinkedHashSet(menuList.size()+1);
		boolean found = false;
		Iterator iter = menuList.iterator();
		while(iter.hasNext()) {
			IContributionItem item = (IContributionItem)iter.next();
			newMenuList.add(item);
			// Only the first item whose id matches gets the new item after it; items with a null
			// id never match.
			if(!found && item.getId() != null && item.getId().equals(id)) {
				newMenuList.add(newItem);
				found = true;
			}
		}
		// If no id matches, the new item goes at the end.
		if(!found) newMenuList.add(newItem);
		menuList = newMenuList;
	}
	
	/** 
	 * remove an action from the menu
	 * @param item 
	 */	
	public void removeContextAction(IContributionItem item) {
		// item must not be null, since equals is called on it.
		if(item.equals(defaultAction)) defaultAction = null;
		isDirty = true;
		menuList.remove(item);
	}
	
	private boolean isDirty() {
		return isDirty;
	}
			
	public void dispose() {
		if(trayItem != null && !trayItem.isDisposed()) {
			trayItem.removeSelectionListener(selectionListener);
			selectionListener = null;
			trayItem.dispose();
		}
	}

	public void popMessage(String message) {
		// Does nothing before create() or while callouts are disabled through
		// setCalloutable(false).
		if(trayItem != null && popCallout) {
			ToolTip tip = trayItem.getToolTip();
			tip.setMessage(message);
			tip.setVisible(true);
		}
	}

	public void setCalloutable(boolean enable) {
		popCallout = enable;
	}
	
	public static interface IMenuListener {
		public void menuAboutToShow();
	}
	
	public void addContextMenuListener(IMenuListener menuListener) {
		// Kept in a HashSet, so a listener added twice is called once and the calling order is not
		// defined.
		menuListenerList.add(menuListener);
	}
	
	public void removeContextMenuListener(IMenuListener listener) {
		menuListenerList.remove(listener);
	}
		
}
