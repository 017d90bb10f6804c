package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class is used to be extended for adding SWidget action contribution
 * items with status listener. This class implements the IExecutableExtension
 * interface to handle extension configuration.
 * 
 */
// This class delegates most calls to a wrapped SActionContributionItem
public abstract class SODCAbstractToolBarActionContribution extends
		SActionContributionItem implements ISContributionItem,
		IExecutableExtension, ISODCToolBarItem {

	/**
	 * Action id for this item
	 */
	private String id;

	/**
	 * Activity identifier.
	 */
	private String activityId;

	/**
	 * The Action contribution item created
	 */
	protected SActionContributionItem actionContributionItem = null;

	/**
	 * The Action associated with this contribution
	 */
	protected IAction action = null;

	/**
	 * Indicates if this item has already registered with SODC.
	 */
	private boolean isRegistered;

	private boolean isTextEnabled = false;

	private Listener toolItemListener;

	/**
	 * Events the tool bar forwards to a CommonAction; see fill(SToolBar, int).
	 */
	private static final int[] capturedEvents = { SWT.KeyDown,
			SWT.KeyUp, SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick };

	private static final ILogger logger = LoggerAdvisor
			.getLogger(SuperODCPlugin.class);

	/*
	 * Abstract method: the extended class needs to create the action
	 */
	public abstract IAction createAction();

	/**
	 * @return the id for this item
	 */
	@Override
	public String getId() {
		// id may be null if fill is called before setInitializationData is
		// called
		if (super.getId() == null)
			return id;
		else
			return super.getId();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.IExecutableExtension#setInitializationData
	 * (org.eclipse.core.runtime.IConfigurationElement, java.lang.String,
	 * java.lang.Object)
	 */

	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		String controlId = config.getAttribute("id");

		if (controlId != null
				&& controlId
						.startsWith("com.ibm.productivity.tools.test")) {
		}

		if (controlId != null) {
			id = SODCToolBarItemManager.getItemIdfromControlId(controlId);
		}

		activityId = SODCToolBarItemManager.getActivityIdfromConfig(config);

		// actionContributionItem exists only after this call, and every delegating method below
		// depends on it. getAction creates the action on first use, so the wrapper and this item
		// share one action instance.
		actionContributionItem = new SActionContributionItem(getAction());
	}

	/**
	 * Update the SODC tool bar item manager
	 * 
	 * @param item
	 *            the parent of the ToolBar
	 */
	public void updateToSODC(Composite item) {
		if (!isRegistered) {
			isRegistered = true;
			if (item != null) {
				IWorkbenchWindow window = BarStatusManager.getWorkbenchWindowForControl(item);

				SODCToolBarItemManager.add(window, activityId, this);
			} else {
				SODCToolBarItemManager.add(activityId, this);
			}
		}
	}

	/**
	 * Sets the visibility of the wrapped item and notifies the SODC manager
	 */
	public void setVisible(boolean visible) {
		// The manager is told after the wrapped item's visibility has changed.
		actionContributionItem.setVisible(visible);
		SODCToolBarItemManager.noticeSuperODCControl(activityId);
	}

	/**
	 * Clean up after ourselves.
	 */
	public void dispose() {
		SODCToolBarItemManager.remove(activityId, this);
		super.dispose();
	}

	/**
	 * Since this menu item is added to the tool bar, no need to implement this
	 * function
	 */
	public void fill(SCoolBar parent, int index) {
	}

	/**
	 * @see com.ibm.rcp.jface.action.ISContributionItem#fill(com.ibm.rcp.swt.swidgets.SToolBar, int)
	 */
	public void fill(SToolBar parent, int index) {
		// The forced text mode must be set before fill, because fill builds the widget from the
		// current mode.
		if (isTextEnabled) {
			actionContributionItem
					.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		}

		actionContributionItem.fill(parent, index);
		// this is a part of SODC, once it is called, it indicates it is part of
		// SODC
		updateToSODC(parent);

		// Listeners go on the whole tool bar, and only for CommonAction actions. A tool bar with
		// no items gets none. The same listener instance serves every captured event type.
		if (action != null && action instanceof CommonAction) {
			int itemCount = parent.getItemCount();
			if (itemCount == 0)
				return;

			for (int i = 0; capturedEvents != null && i < capturedEvents.length; i++) {
				parent.removeListener(capturedEvents[i], getToolItemListener());
				parent.addListener(capturedEvents[i], getToolItemListener());
			}
		}
	}

	/**
	 * @return the events the tool bar listens to for running the action
	 */
	public int[] getCapturedEvents() {
		// Returns the shared static array itself. Writing to it changes the events every instance
		// listens for.
		return capturedEvents;
	}

	/**
	 * Created once and reused. It reads action when the event arrives, so events are ignored while
	 * action is null.
	 */
	private Listener getToolItemListener() {
		if (toolItemListener == null) {
			toolItemListener = new Listener() {
				public void handleEvent(Event event) {
					if (action != null) {
						action.runWithEvent(event);
					}
				}
			};
		}
		return toolItemListener;
	}

	/**
	 * Takes effect only if called before fill(SToolBar, int).
	 */
	protected void EnableText() {
		isTextEnabled = true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.ui.toolbar.controls.ISODCToolBarItem#getStatusListeners()
	 */
	public IToolBarStatusListener[] getStatusListeners() {
		// defer to the action if it also implements ISODCToolBarItem
		if (action instanceof ISODCToolBarItem) {
			return ((ISODCToolBarItem) action).getStatusListeners();
		}

		// The order matters. Enabling is applied first, and disabling clears the check. A Boolean
		// status then sets the check, even on a disabled action. Any other status clears the
		// check, but only for toggle actions.
		IToolBarStatusListener[] bl = { new IToolBarStatusListener() {
			public String getActionName() {
				// The id is resolved each time it is asked for, so an id set after this listener
				// was created is still reported.
				return SODCAbstractToolBarActionContribution.this.getId();
			}

			public void statusChanged(ToolBarEvent event) {
				if (action != null) {
					try {
						action.setEnabled(event.IsEnabled);
						if (!event.IsEnabled) {
							action.setChecked(false);
						}
						if (event.status instanceof Boolean) {
							Boolean b = (Boolean) event.status;
							action.setChecked(b.booleanValue());
						} else if (CommonAction.isToggleAction(action
								.getId())) {
							action.setChecked(false);
						}

					} catch (SWTException e) {
						// A failed update is logged only when event tracing is on; otherwise it is
						// dropped without a trace.
						if (logger.isTraceEventEnabled()) {
							logger.traceEvent(this,
									"startEditorServiceAsync",
									"org.eclipse.swt.SWTException: action id"
											+ action.getId());
						}
					}
				}
			}
		} };
		return bl;
	}
	
	/**
	 * createAction runs only while action is null. It runs once, unless it returns null.
	 */
	public IAction getAction() {
		if( action == null )
			action = createAction();
		return action;
	}
	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// equals and hashCode both delegate to the wrapped item, so they stay consistent with each
		// other.
		return actionContributionItem.equals(o);
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#fill(org.eclipse.swt.widgets.Composite)
	 */
	public void fill(Composite parent) {
		actionContributionItem.fill(parent);
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#fill(com.ibm.rcp.swt.swidgets.SMenu,
	 *      int)
	 */
	public void fill(SMenu parent, int index) {
		actionContributionItem.fill(parent, index);
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#fill(org.eclipse.swt.widgets.Menu,
	 *      int)
	 */
	public void fill(Menu parent, int index) {
		actionContributionItem.fill(parent, index);
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#getMode()
	 */
	public int getMode() {
		return actionContributionItem.getMode();
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#getParent()
	 */
	public IContributionManager getParent() {
		return actionContributionItem.getParent();
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#hashCode()
	 */
	public int hashCode() {
		return actionContributionItem.hashCode();
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#isDirty()
	 */
	public boolean isDirty() {
		return actionContributionItem.isDirty();
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#isDynamic()
	 */
	public boolean isDynamic() {
		return actionContributionItem.isDynamic();
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#isEnabled()
	 */
	public boolean isEnabled() {
		return actionContributionItem.isEnabled();
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#isGroupMarker()
	 */
	public boolean isGroupMarker() {
		return actionContributionItem.isGroupMarker();
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#isSeparator()
	 */
	public boolean isSeparator() {
		return actionContributionItem.isSeparator();
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#isVisible()
	 */
	public boolean isVisible() {
		return actionContributionItem.isVisible();
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#saveWidgetState()
	 */
	public void saveWidgetState() {
		actionContributionItem.saveWidgetState();
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#setMode(int)
	 */
	public void setMode(int mode) {
		actionContributionItem.setMode(mode);
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#setParent(org.eclipse.jface.action.IContributionManager)
	 */
	public void setParent(IContributionManager parent) {
		actionContributionItem.setParent(parent);
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#toString()
	 */
	public String toString() {
		return actionContributionItem.toString();
	}

	/**
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#update(java.lang.String)
	 */
	public void update(String propertyName) {
		actionContributionItem.update(propertyName);
	}

	/**
	 * @see com.ibm.productivity.tools.ui.toolbar.controls.ISODCToolBarItem#getControlSetId()
	 */
	public String getControlSetId() {
		return activityId;
	}
}
