/*
 * Backs a workbench "New" toolbar pulldown whose button and drop-down menu create a new text
 * document, spreadsheet or presentation. init stores the window and builds three JFace actions,
 * and each one creates, initializes and runs a matching CommonAction. getMenu lazily builds one
 * MenuManager holding those actions, and dispose releases it. run chooses one of the actions from
 * the target viewer's filter type and remembers it as the default. init must come before run or
 * getMenu, because the actions are only created there.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

/**
 * Menu action for the New toolbar item
 */
public class NewDropDownAction implements IWorkbenchWindowPulldownDelegate, IWorkbenchWindowPulldownDelegate2 {
    
	/**
	 * Read when an action runs rather than when it is built, so the CommonAction gets the window
	 * set by the latest init.
	 */
	private IWorkbenchWindow window;
	private IAction defaultDropAction;

	IAction newSpreadsheetAction = null;	
	IAction newPresentationAction = null;
	IAction newDocAction = null;
    private MenuManager dropDownMenuMgr;
		
	public NewDropDownAction() {
	}

    	/**
    	 * The manager is built once and reused until dispose clears it, so it holds the action
    	 * objects that existed on the first call.
    	 */
    	private void createDropDownMenuMgr(){	
		if( dropDownMenuMgr == null) {
			dropDownMenuMgr = new MenuManager();
			dropDownMenuMgr.add(new ActionContributionItem(newDocAction));
			dropDownMenuMgr.add(new ActionContributionItem(newSpreadsheetAction));
			dropDownMenuMgr.add(new ActionContributionItem(newPresentationAction));
		}
    }
    
    /**
     * Each null check keeps an existing action, so a repeated init only replaces the window and
     * keeps the same three action objects.
     */
    private void createDefaultAction(){
		// initialize each action
		if( newDocAction == null ) {
			// Every click creates a new CommonAction, binds it to the current window and runs it
			// with a null action argument.
			newDocAction = new Action() {
				public void run() {
					com.ibm.productivity.tools.standalone.actions.CommonAction action = new com.ibm.productivity.tools.standalone.actions.CommonAction.NewDocumentAction();
					action.init(window);
					action.run(null);
				}
			};
			newDocAction.setText(UIMessage.getMessage("toolbar.newdoc"));
			newDocAction.setImageDescriptor(SEditorPlugin.getImageDescriptor("NewDoc_16x16.png"));
			newDocAction.setDisabledImageDescriptor(SEditorPlugin.getImageDescriptor("NewDoc_16x16_d.png"));
		}
		
		if( newSpreadsheetAction == null ) {
			newSpreadsheetAction = new Action() {
				public void run() {
					com.ibm.productivity.tools.standalone.actions.CommonAction action = new com.ibm.productivity.tools.standalone.actions.CommonAction.NewSpreadsheetAction();
					action.init(window);
					action.run(null);
				}
			};
			newSpreadsheetAction.setText(UIMessage.getMessage("toolbar.newspreadsheet"));
			newSpreadsheetAction.setImageDescriptor(SEditorPlugin.getImageDescriptor("NewSpreadsheet_16x16.png"));
			newSpreadsheetAction.setDisabledImageDescriptor(SEditorPlugin.getImageDescriptor("NewSpreadsheet_16x16_d.png"));
		}

		if(newPresentationAction == null) {
			newPresentationAction = new Action() {
				public void run() {
					com.ibm.productivity.tools.standalone.actions.CommonAction action = new com.ibm.productivity.tools.standalone.actions.CommonAction.NewPresentationAction();
					action.init(window);
					action.run(null);
				}
			};
			newPresentationAction.setText(UIMessage.getMessage("toolbar.newpresentation"));
			newPresentationAction.setImageDescriptor(SEditorPlugin.getImageDescriptor("NewPresentation_16x16.png"));
			newPresentationAction.setDisabledImageDescriptor(SEditorPlugin.getImageDescriptor("NewPresentation_16x16_d.png"));
		}
    }
   
    
	/*(non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate2#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public Menu getMenu(Control parent) {
		createDropDownMenuMgr();
		// Unlike the Menu overload, this returns the context menu that the shared manager itself
		// creates for the parent control.
		return dropDownMenuMgr.createContextMenu(parent);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#getMenu(org.eclipse.swt.widgets.Menu)
	 */
	public Menu getMenu(Menu parent) {
		createDropDownMenuMgr();
		// A new cascading menu is built under the parent, and each action gets a fresh
		// ActionContributionItem so that the items stored in dropDownMenuMgr do not become bound
		// to this menu's widgets.
		Menu menu = new Menu(parent);

		IContributionItem[] items = dropDownMenuMgr.getItems();
		for(int i=0; i< items.length; i++){
			IContributionItem item = items[i];
			IContributionItem newItem = item;
			if( item instanceof ActionContributionItem )
				newItem = new ActionContributionItem(((ActionContributionItem) item).getAction());

			// An index of -1 appends each item, so the manager's order of document, spreadsheet
			// and presentation is kept.
			newItem.fill( menu, -1 );
		}
		return menu;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate2#dispose()
	 */
	public void dispose() {
	    if(dropDownMenuMgr != null){
		    dropDownMenuMgr.dispose();
		    // Clearing the field lets the next getMenu call build a new manager.
		    dropDownMenuMgr = null;
	    }
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// Before init the window is unset and the three actions do not exist yet, so nothing is
		// run.
		if (window == null) return;
		
		// get the target viewer's filter type to check which action to run
		// (2: text document, 1: spreadsheet, 3: presentation)
		int docType = BarStatusManager.getTargetViewer().getFilterType();
		// Any filter type other than 1, 2 or 3 leaves the previously chosen default action in
		// place, or uses the document action when none has been chosen yet.
		if( docType == 2 ){
			defaultDropAction = newDocAction;
		}
		else if( docType == 1 ){
			// For example, filter type 1 stores and runs the spreadsheet action, and a later call
			// with filter type 0 runs the spreadsheet action again.
			defaultDropAction = newSpreadsheetAction;
		}
		else if( docType == 3 ){
			defaultDropAction = newPresentationAction;
		}
		else if( defaultDropAction == null ){
			defaultDropAction = newDocAction;
		}
	
		// run the default action
		defaultDropAction.run();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction arg0, ISelection arg1) {
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
		// The actions are created here so that run and both getMenu overloads have them once the
		// window is known.
		createDefaultAction();
	}
}
