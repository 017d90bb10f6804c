/*
 * Builds toolbar actions for three fixed ids, Save, New and Open, as a TempAction. A TempAction
 * sets its own icons and texts, and it passes run and menu requests to a workbench-window delegate
 * that it creates on first use. createAction builds the TempAction for the contribution's id.
 * getStatusListeners returns one listener for Save or New that updates the inherited action field
 * when toolbar status changes. Save follows the event's enabled and checked state unless the
 * active document is read-only, New swaps its icons by the target viewer's document type, and
 * other ids get no listeners.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.PlatformUI;

public class ToolBarActionItem extends SODCAbstractToolBarActionContribution {
	private static final ILogger logger = LoggerAdvisor
			.getLogger(ToolBarActionItem.class);

	class TempAction extends Action {
		IWorkbenchWindowActionDelegate wrapItem;

		/**
		 * Creates the delegate for this action's id on the first call, initializes it with the
		 * active workbench window and caches it. The Save delegate also copies this action's
		 * enabled state at creation. For any other id, the method returns null.
		 */
		public IWorkbenchWindowActionDelegate getWrapItem() {
			if (wrapItem != null) {
				return wrapItem;
			}

			String actionId = this.getId();

			if (actionId
					.equalsIgnoreCase("com.ibm.productivity.tools.core.ui.filemenu.Save")) {
				wrapItem = new SaveDropDownAction();
				wrapItem.init(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow());
				((SaveDropDownAction) wrapItem).setEnabled(this.isEnabled());
			}

			if (actionId
					.equalsIgnoreCase("com.ibm.productivity.tools.core.ui.filemenu.New")) {
				wrapItem = new NewDropDownAction();
				wrapItem.init(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow());
			}

			if (actionId
					.equalsIgnoreCase("com.ibm.productivity.tools.ui.common.actions.open")) {
				wrapItem = new com.ibm.productivity.tools.standalone.actions.CommonAction.OpenFileAction();
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				if (window == null)
					System.out.println("window is null " + this.getId());
				wrapItem.init(window);
			}

			return wrapItem;
		}

		public TempAction(String id) {
			// setId is called only for the three known ids, so for any other id the action keeps
			// no id. Save starts disabled, while New and Open start enabled.
			if (id.equalsIgnoreCase("com.ibm.productivity.tools.core.ui.filemenu.Save")) {
				this.setId(id);
				this.setEnabled(false);
				this.setImageDescriptor(SEditorPlugin.getImageDescriptor("Save_16x16.png"));
				this.setDisabledImageDescriptor(SEditorPlugin.getImageDescriptor("Save_16x16_d.png"));
				this.setText(UIMessage.getMessage("toolbar.save"));
				this.setToolTipText(UIMessage.getMessage("toolbar.save"));

			}

			if (id.equalsIgnoreCase("com.ibm.productivity.tools.core.ui.filemenu.New")) {
				this.setId(id);
				this.setEnabled(true);
				this.setImageDescriptor(SEditorPlugin.getImageDescriptor("NewDoc_16x16.png"));
				this.setDisabledImageDescriptor(SEditorPlugin.getImageDescriptor("NewDoc_16x16_d.png"));
				this.setText(UIMessage.getMessage("toolbar.new"));
				this.setToolTipText(UIMessage.getMessage("toolbar.new"));
			}

			if (id.equalsIgnoreCase("com.ibm.productivity.tools.ui.common.actions.open")) {
				this.setId(id);
				this.setEnabled(true);
				this.setImageDescriptor(SEditorPlugin.getImageDescriptor("Open_16x16.png"));
				this.setDisabledImageDescriptor(SEditorPlugin.getImageDescriptor("Open_16x16_d.png"));
				this.setText(UIMessage.getMessage("toolbar.open"));
				this.setToolTipText(UIMessage.getMessage("toolbar.open"));
			}
		}

		/**
		 * Returns a new creator on each call. getMenu(Control) needs the delegate to implement
		 * IWorkbenchWindowPulldownDelegate, and getMenu(Menu) needs
		 * IWorkbenchWindowPulldownDelegate2; otherwise each returns null.
		 */
		public IMenuCreator getMenuCreator() {
			return new IMenuCreator() {

				public void dispose() {
				}

				public Menu getMenu(Control paramControl) {
					if (getWrapItem() instanceof IWorkbenchWindowPulldownDelegate)
						return ((IWorkbenchWindowPulldownDelegate) getWrapItem())
								.getMenu(paramControl);
					return null;
				}

				public Menu getMenu(Menu paramMenu) {
					if (getWrapItem() instanceof IWorkbenchWindowPulldownDelegate2)
						return ((IWorkbenchWindowPulldownDelegate2) getWrapItem())
								.getMenu(paramMenu);
					return null;
				}

			};
		}

		/**
		 * New is always reported as a drop-down and Save as a push button, whatever style the base
		 * Action holds.
		 */
		public int getStyle() {
			int actStyle;
			if (this.getId()
					.equalsIgnoreCase("com.ibm.productivity.tools.core.ui.filemenu.New")) {
				actStyle = AS_DROP_DOWN_MENU;
			} else if (this.getId()
					.equalsIgnoreCase("com.ibm.productivity.tools.core.ui.filemenu.Save")) {
				actStyle = AS_PUSH_BUTTON;
			} else {
				actStyle = super.getStyle();
			}
			return actStyle;
		}

		public void run() {
			getWrapItem().run(this);
		}

		/**
		 * Forwards the state to the Save delegate only if it already exists, so enabling or
		 * disabling never forces the delegate to be created. A later creation copies the state
		 * instead.
		 */
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			if (this.getId().equalsIgnoreCase(
					"com.ibm.productivity.tools.core.ui.filemenu.Save")) {
				if (wrapItem != null) {
					((SaveDropDownAction) getWrapItem()).setEnabled(enabled);
				}
			}
		}
	}

	public IAction createAction() {
		IAction action = getActionFromControlId(getId());
		return action;
	}

	private IAction getActionFromControlId(String id) {
		return new TempAction(id);
	}

	/**
	 * Only the Save and New contributions get a single listener each; every other id gets null.
	 */
	public IToolBarStatusListener[] getStatusListeners() {
		if (this.getId().equalsIgnoreCase(
				"com.ibm.productivity.tools.core.ui.filemenu.Save")) {
			IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];
			listeners[0] = new IToolBarStatusListener() {

				public String getActionName() {
					return getId();
				}

				public void statusChanged(ToolBarEvent evt) {
					if (action != null) {
						try{
							// A read-only active document keeps Save disabled, even when the event
							// reports it as enabled.
							if(isReadonlySaveAction()){
								action.setEnabled(false);
							}
							else{
								action.setEnabled(evt.IsEnabled);
							}
							// The checked state changes only when the event status is a Boolean;
							// other status values leave it as it was.
							if (evt.status instanceof Boolean) {
								boolean b = ((Boolean) evt.status).booleanValue();
								action.setChecked(b);
							}								
						}
						catch(SWTException ex){
							if(logger.isTraceEventEnabled()){
								logger.traceEvent(this,"startEditorServiceAsync","org.eclipse.swt.SWTException: action id"+action.getId());
							}
						}


					}
				}
			};
			return listeners;
		}

		if (this.getId().equalsIgnoreCase("com.ibm.productivity.tools.core.ui.filemenu.New")) {
			IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];
			listeners[0] = new IToolBarStatusListener() {

				public String getActionName() {
					// The New listener reports the Save action name, not its own id. It ignores
					// the event's fields and reads the document type from the target viewer
					// instead.
					return "com.ibm.productivity.tools.core.ui.filemenu.Save";
				}

				public void statusChanged(ToolBarEvent evt) {
					if (action != null) {
						IRichDocumentViewer view = BarStatusManager
								.getTargetViewer();
						if (view == null)
							return;
						// Any document type other than the three listed leaves the current icons
						// in place.
						int docType = view.getFilterType();
						// 2: document, 1: spreadsheet, 3: presentation
						if (docType == 2) {
							action.setImageDescriptor(SEditorPlugin
									.getImageDescriptor("NewDoc_16x16.png"));
							action.setDisabledImageDescriptor(SEditorPlugin
									.getImageDescriptor("NewDoc_16x16_d.png"));
						} else if (docType == 1) {
							action.setImageDescriptor(SEditorPlugin
									.getImageDescriptor("NewSpreadsheet_16x16.png"));
							action.setDisabledImageDescriptor(SEditorPlugin
									.getImageDescriptor("NewSpreadsheet_16x16_d.png"));
						} else if (docType == 3) {
							action.setImageDescriptor(SEditorPlugin
									.getImageDescriptor("NewPresentation_16x16.png"));
							action.setDisabledImageDescriptor(SEditorPlugin
									.getImageDescriptor("NewPresentation_16x16_d.png"));
						}
					}
				}
			};
			return listeners;
		}
		return null;
	}
	
	/**
	 * Returns true only when the action is a TempAction whose delegate is a SaveDropDownAction
	 * reporting a read-only document. Calling getWrapItem here may create that delegate.
	 */
	private boolean isReadonlySaveAction(){
		//check whether readonly
		boolean isReadonly = false;
		if(action instanceof TempAction){			
			IWorkbenchWindowActionDelegate saveAction = ((TempAction)action).getWrapItem();
			if(saveAction instanceof SaveDropDownAction){
				isReadonly = ((SaveDropDownAction)saveAction).activeDocIsReadonly();
			}
		}
		return isReadonly;
	}

}
