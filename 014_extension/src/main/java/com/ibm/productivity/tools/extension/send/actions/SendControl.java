/*
 * Puts a drop-down Send to button on the toolbar. createAction returns a TempAction. Its menu and
 * its click both go to a SendDropDownAction that is built and initialized against the active
 * workbench window each time one is needed. Whether the button is enabled depends on whether
 * SendUIManager holds any actions at the moment the TempAction is built. One status listener
 * reports the same action id and ignores status events.
 */
package com.ibm.productivity.tools.extension.send.actions;

import com.ibm.productivity.tools.extension.internal.Messages;
import com.ibm.productivity.tools.extension.send.ui.SendUIManager;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.ui.toolbar.controls.IToolBarStatusListener;
import com.ibm.productivity.tools.ui.toolbar.controls.SODCAbstractToolBarActionContribution;
import com.ibm.productivity.tools.ui.toolbar.controls.ToolBarEvent;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.PlatformUI;

public class SendControl extends SODCAbstractToolBarActionContribution {

	
	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.ui.toolbar.controls.SODCAbstractToolBarActionContribution#createAction()
	 */
	@Override
	public IAction createAction() {
		return new TempAction();
	}

	class TempAction extends Action {
		IWorkbenchWindowActionDelegate wrapItem;
		
		/**
		 * Each call builds and initializes a new delegate and overwrites wrapItem. So the object
		 * checked in getMenu(Control) and the one whose menu it returns are two separate
		 * instances.
		 */
		public IWorkbenchWindowActionDelegate getWrapItem() {
			this.wrapItem =  new SendDropDownAction();
			this.wrapItem.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			return wrapItem;
		}

		public TempAction (){
			this.setId("com.ibm.productivity.tools.extension.send.sendto");
			// The enabled state is computed only here, at construction, from how many actions are
			// registered at that moment.
			if( SendUIManager.getActions().length > 0){
				this.setEnabled(true);
			}
			else {
				this.setEnabled(false);
			}
			this.setImageDescriptor(SEditorPlugin.getImageDescriptor("send_to.png"));
			this.setDisabledImageDescriptor(SEditorPlugin.getImageDescriptor("send_to_d.png"));
			this.setText(Messages.getString("SendControl.5")); //$NON-NLS-1$
			this.setToolTipText(Messages.getString("SendControl.4")); //$NON-NLS-1$
		}

		@Override
		public IMenuCreator getMenuCreator() {
			return new IMenuCreator(){
				public void dispose() {
				}

				// Builds the toolbar drop-down. With the current delegate this is the menu of
				// registered send actions.
				public Menu getMenu(Control parent) {
					if(getWrapItem() instanceof IWorkbenchWindowPulldownDelegate){
						IWorkbenchWindowPulldownDelegate pullDownDelegate= (IWorkbenchWindowPulldownDelegate)getWrapItem();
						return pullDownDelegate.getMenu(parent);
					}
					return null;
				}

				// Returns null when this action is cascaded inside another menu, so only the
				// toolbar drop-down gets items.
				public Menu getMenu(Menu parent) {
					return null;
				}
				
			};
			
		}
		
		@Override
		public int getStyle() {
			// The constructor sets exactly this id, so the action keeps drop-down style unless its
			// id is later changed.
			if(getId().equalsIgnoreCase("com.ibm.productivity.tools.extension.send.sendto")){
				return IAction.AS_DROP_DOWN_MENU;
			}
			return super.getStyle();
		}
		
		
		/**
		 * Clicking the button itself, rather than its arrow, runs a fresh delegate. That delegate
		 * runs the first registered send action.
		 */
		public void run() {
			System.out.println("Action click: " + getId());  //$NON-NLS-1$
			//how to use wrapItem now?
			getWrapItem().run(this);
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
		}
		
	}

	/**
	 * A single listener whose action name matches TempAction's id. Its statusChanged does nothing.
	 */
	public IToolBarStatusListener[] getStatusListeners() {
		IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];
		listeners[0] = new IToolBarStatusListener() {
				public String getActionName() {
					return "com.ibm.productivity.tools.extension.send.sendto";
				}

				public void statusChanged(ToolBarEvent event) {
				}
			};
		return listeners;
	}

	
}
