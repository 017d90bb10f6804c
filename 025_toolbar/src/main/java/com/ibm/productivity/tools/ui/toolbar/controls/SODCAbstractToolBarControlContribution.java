package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class is used to be extended for adding SWidget control contribution
 * items. This class implements the IExecutableExtension interface to handle
 * extension configuration.
 * 
 */
public abstract class SODCAbstractToolBarControlContribution extends
		SActionContributionItem implements ISContributionItem,
		IExecutableExtension, ISODCToolBarItem {

	/**
	 * Unique identifier for this item
	 */
	protected String id;

	/**
	 * Activity identifier.
	 */
	protected String activityId;

	/**
	 * The action associated with this contribution
	 */
	protected IAction action;

	/**
	 * Indicates if this item has already registered with SODC.
	 */
	private boolean isRegistered;

	/** Default constructor */
	public SODCAbstractToolBarControlContribution() {
		super();	}
	
	public SODCAbstractToolBarControlContribution(String id) {
		super();
		this.id = id;
	}
	
	/*
	 * Abstract methods: the extended class needs to create the action and
	 * the control placed under the SToolBar
	 */
	public abstract IAction createAction();
	protected abstract Control createControl( Composite parent );
	 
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
		// If the id attribute is missing, the id given to the constructor is kept. activityId is
		// always taken from the configuration.
		String controlId = config.getAttribute("id");
		if ( (controlId != null) ) {
			id = SODCToolBarItemManager.getItemIdfromControlId(controlId);
		}

		activityId = SODCToolBarItemManager.getActivityIdfromConfig(config);
	}

	/**
	 * Computes the width for the given control
	 * @param control
	 * @return the control's width
	 */
	protected int computeWidth( Control control ){
		// Returns the control's preferred width with no size hints. Passing true makes the control
		// recompute instead of using a cached size.
		return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
	}
	/**
	 * Update the SODC tool bar item manager
	 * 
	 * @param item
	 *            the parent of the ToolBar
	 */
	public void updateToSODC(Composite item) {
		// Registers at most once per instance. With a parent, the item is registered under that
		// parent's workbench window; without one, it is registered only by activity id.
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
	 * Clean up after ourselves.
	 */
	public void dispose() {
		// Removes the item from the manager even if it never registered, and does so before the
		// superclass disposes.
		SODCToolBarItemManager.remove(activityId, this);
		super.dispose();
	}

	/**
	 * Since this menu item is added to the tool bar, no need to implement this
	 * function
	 */
	public void fill(SCoolBar parent, int index) {
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.ISContributionItem#fill(SToolBar, int)
	 */
	public void fill(SToolBar parent, int index) {
		// When createControl returns null, no tool item is added, but the item still registers
		// with the manager below.
		Control control = createControl(parent);
		if (control != null) {

			// add to the toolbar
			SToolItem ti = new SToolItem(parent, SWT.SEPARATOR, index);
			// A separator tool item is the kind that hosts a control. Its width is set explicitly
			// to the control's preferred width.
			ti.setControl(control);
			ti.setWidth(computeWidth(control));
		}

		// part of SODC, once it is called, it indicates it is part of
		// SODC
		updateToSODC(parent);
	}
	
	public IAction getAction() {
		// Calls createAction on every call and replaces action each time, so each caller gets a
		// fresh instance.
		action = createAction();
		return action;
	}
	/**
	 * Always false, so managers treat this item as a regular item even though it sits on a
	 * separator tool item.
	 */
	public boolean isSeparator() {
		return false;
	}
}
