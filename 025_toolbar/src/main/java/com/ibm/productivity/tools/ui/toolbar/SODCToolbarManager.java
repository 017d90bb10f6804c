/*
 * Keeps one ToolbarController and one ToolBarMenuController per SuperODCControl in static weak
 * maps. They are created on first request and disposed when the control's widget is disposed or a
 * caller removes them. setActive and setToolbarMenu act only while the enabled flag is on.
 * setActive either shows the control's bars and refreshes bar status, or hides them. Weak keys let
 * entries for controls that are no longer referenced elsewhere drop out of the maps.
 */
package com.ibm.productivity.tools.ui.toolbar;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.ui.toolbar.actions.ToolBarMenuController;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;

import java.util.WeakHashMap;
import java.util.logging.Logger;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.ui.IWorkbenchPart;

public class SODCToolbarManager {
	static private Logger logger = Logger.getLogger(SODCToolbarManager.class
			.getPackage().getName());
	private static final String CLASS_NAME = SODCToolbarManager.class.getName();

	private static SODCToolbarManager instance = null;
	/**
	 * Stays false until enableSODCToolbars. While false, setActive and setToolbarMenu do nothing.
	 */
	private boolean toolbarenabled = false;

	public static SODCToolbarManager getInstance() {
		logger.entering(CLASS_NAME, "getInstance");
		if (instance == null)
			instance = new SODCToolbarManager();

		logger.exiting(CLASS_NAME, "getInstance");

		return instance;

	}

	/**
	 * The maps are static and shared by all instances. They are created in the constructor and
	 * also lazily in the accessors, so the static methods work before getInstance.
	 */
	private static WeakHashMap barinfoListener = null;
	private static WeakHashMap barmenuListener = null;

	SODCToolbarManager() {
		if (null == barinfoListener) {
			barinfoListener = new WeakHashMap();
		}
		if (null == barmenuListener) {
			barmenuListener = new WeakHashMap();
		}

	}

	/**
	 * Attached to a control when its toolbar controller is first created. On disposal it removes
	 * both the controller and the menu controller; failures are logged as warnings.
	 */
	private DisposeListener disposeListener = new DisposeListener() {
		public void widgetDisposed(DisposeEvent event) {
			try {
				removeToolbarInfo((SuperODCControl) event.widget);
				removeToolbarMenu((SuperODCControl) event.widget);
			} catch (Exception e) {
				logger.warning("Error in remove toolbar related objects:" + e);
			}
		}
	};

	public ToolbarController getToolbarController(SuperODCControl control) {
		if (null == barinfoListener) {
			barinfoListener = new WeakHashMap();
		}
		// Only the first request for a control creates a controller and registers the dispose
		// listener; later requests return the stored one.
		if (barinfoListener.get(control) == null) {
			ToolbarController toolbarcontroller = new ToolbarController(control);
			barinfoListener.put(control, toolbarcontroller);
			control.addDisposeListener(disposeListener);
			return toolbarcontroller;
		} else
			return (ToolbarController) barinfoListener.get(control);
	}

	public static void removeToolbarInfo(SuperODCControl control) {
		if (barinfoListener != null && barinfoListener.get(control) != null) {
			ToolbarController toolbarinfo = (ToolbarController) barinfoListener
					.get(control);
			// The controller is disposed before its entry is removed. A control with no entry is
			// ignored.
			toolbarinfo.dispose();
			toolbarinfo = null;
			barinfoListener.remove(control);
		}
	}

	public static ToolBarMenuController getToolbarMenu(SuperODCControl control) {
		if (null == barmenuListener) {
			barmenuListener = new WeakHashMap();
		}
		// No dispose listener is attached here. The entry is removed by removeToolbarMenu, or by
		// the listener attached through getToolbarController.
		if (barmenuListener.get(control) == null) {
			ToolBarMenuController toolbarmenu = new ToolBarMenuController(
					control);
			barmenuListener.put(control, toolbarmenu);
			return toolbarmenu;
		} else
			return (ToolBarMenuController) barmenuListener.get(control);
	}

	public static void removeToolbarMenu(SuperODCControl control) {
		if (barmenuListener != null && barmenuListener.get(control) != null) {
			ToolBarMenuController toolbarmenu = (ToolBarMenuController) barmenuListener
					.get(control);
			toolbarmenu.dispose();
			toolbarmenu = null;
			barmenuListener.remove(control);
		}
	}

	public void setToolbarMenu(SuperODCControl control, IWorkbenchPart part) {
		ToolBarMenuController toolbarmenu = null;
		if (toolbarenabled) {
			if (control != null) {
				if (null == barmenuListener.get(control))
					toolbarmenu = getToolbarMenu(control);
				else
					toolbarmenu = (ToolBarMenuController) barmenuListener
							.get(control);
				// The menu controller is given the menu bar of the part's shell.
				toolbarmenu.setMainMenu(part.getSite().getShell().getMenuBar());
			}
		}
	}

	public void disableSODCToolbars() {
		toolbarenabled = false;
	}

	public void enableSODCToolbars() {
		toolbarenabled = true;
	}

	public void setActive(SuperODCControl control, boolean activeStatus) {
		ToolbarController toolbarcontroller = null;
		if (toolbarenabled) {
			if (control != null) {
				toolbarcontroller = getToolbarController(control);
				// The flag is set before showing or hiding. Showing also passes the controller's
				// current control sets to its manager's updateBarStatus.
				toolbarcontroller.isActive = activeStatus;

				if (activeStatus) {
					toolbarcontroller.ShowBars(true);
					toolbarcontroller.sodcMgr
							.updateBarStatus(toolbarcontroller.currentcontrolSets);
				} else {
					toolbarcontroller.HideBars(true);

				}
			}
		}
	}
}
