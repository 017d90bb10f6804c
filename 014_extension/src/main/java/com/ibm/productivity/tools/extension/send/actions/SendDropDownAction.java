/*
 * Acts as the pull-down delegate behind the Send to toolbar button. Its menu lists the actions
 * from SendUIManager.getSendActions. The menu manager is built on the first getMenu call and
 * reused after that. dispose releases it and sets it to null, so the next getMenu builds it again.
 * init must run before run does anything, because run returns at once while the window is null.
 */
package com.ibm.productivity.tools.extension.send.actions;

import com.ibm.productivity.tools.extension.send.ui.SendUIManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

public class SendDropDownAction implements IWorkbenchWindowPulldownDelegate {

	/**
	 * Set only by init. While it is null, run does nothing and initializeView finds no view.
	 */
	private IWorkbenchWindow window;
	private IViewPart view;
	private IAction defaultDropAction;
    /**
     * Stays null until the first getMenu call, and dispose sets it back to null.
     */
    private MenuManager dropDownMenuMgr;
	
	
	public SendDropDownAction(){
		
	}
	
	/**
	 * Lazily builds the drop down menu from the registered send actions.
	 */
	private void createDropDownMenuMgr(){
		// The action list is read only once. Actions registered later do not appear until dispose
		// clears the manager and it is rebuilt.
		if( this.dropDownMenuMgr == null ){
			this.dropDownMenuMgr = new MenuManager();
			IAction [] actions = SendUIManager.getSendActions();
			for( int i=0; i< actions.length; i++ ){
				this.dropDownMenuMgr.add(actions[i]);
			}
		}
	}
	
    /**
     * Create default action from the several actions
     */
    private void createDefaultAction(){
    	
    }
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public Menu getMenu(Control parent) {
		createDropDownMenuMgr();
		return this.dropDownMenuMgr.createContextMenu(parent);
	}

	public void dispose() {
		if( this.dropDownMenuMgr != null ){
			this.dropDownMenuMgr.dispose();
			this.dropDownMenuMgr = null;
		}
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
		// Records the view that is active at init time, or null if the active part is not a view.
		this.view  =  this.initializeView();
		
	}

	public void run(IAction action) {
		if(this.window == null){
			return;
		}
		IAction [] actions =  SendUIManager.getSendActions();
		//is it a proper execution pattern
		if(actions != null){
		    // The first registered send action acts as the default when the button itself is
		    // clicked.
		    actions[0].run();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// do nothing
	}

	/**
	 * @return the active view part of the window, or null if there is none
	 */
	protected IViewPart initializeView() {
		IWorkbenchPage page = null;
		IWorkbenchPart activePart = null;
		IViewPart seview = null;

		if(window != null){
			page = window.getActivePage();
		}

		if(page != null){
			activePart = page.getActivePart();
		}

		// Only a view part counts. If an editor or nothing is active, the result is null.
		if (activePart!=null && (activePart instanceof IViewPart)){
			seview = (IViewPart)activePart;
		}
		return seview;
	}

}
