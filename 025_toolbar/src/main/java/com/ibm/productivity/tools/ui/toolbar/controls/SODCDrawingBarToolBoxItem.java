/*
 * Implements a drawing-bar toolbar drop-down whose arrow opens a matrix panel of sub-action icons,
 * and whose button runs the current default sub-action. The DrawingPanelAction is not held by this
 * object. It is stored in the ToolbarController of the active SuperODCControl under this item's
 * id, so each use looks it up again and the action follows whichever control is active.
 * createAction(Composite) builds and stores the action and its MatrixPanel on first use, and
 * createControl places the tool item. A single listener records whether the last input was a mouse
 * or key event, so a later Selection runs the default by the matching path.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.service.util.EnvironmentAdvisor;
import com.ibm.productivity.tools.ui.toolbar.SODCToolbarManager;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SODCDrawingBarToolBoxItem extends SODCAbstractToolBarControlContribution {
	/**
	 * Set only when the parent is not an SToolBar, in which case the item lives in this wrapper
	 * bar; createControl returns this field, and handleDropdownItemEvent uses it to pick where the
	 * panel opens.
	 */
	SToolBar dropdownBar = null;
	SToolItem dropdownItem = null;

	/**
	 * Cached enabled state so a status event that arrives before createControl is still applied
	 * when the tool item is created.
	 */
	private boolean dropdownItemEnabled = false;

	/**
	 * The drawing-bar ids below are compared with this contribution's id to choose the panel
	 * column count and the insert position.
	 */
	final String DRAWINGBAR_3DSHAPES = "drawingbar.3dshapes";

	final String DRAWINGBAR_LINES = "drawingbar.lines";

	final String DRAWINGBAR_ARROWS = "drawingbar.arrows";

	final String DRAWINGBAR_CONNECTORS = "drawingbar.connectors";

	final String DRAWINGBAR_BASICSHAPES = "drawingbar.basicshapes";

	final String DRAWINGBAR_BLOCKARROWS = "drawingbar.blockarrows";

	final String DRAWINGBAR_FLOWCHARTS = "drawingbar.flowcharts";

	final String DRAWINGBAR_STARSSYMBOLS = "drawingbar.starssymbols";

	final String DRAWINGBAR_CALLOUTS = "drawingbar.callouts";

	/**
	 * Action name the status listener registers under; it is shared by every drawing-bar item
	 * rather than being this item's id.
	 */
	final String DRAWINGBAR_STATUSID = "drawingbar.statusid";

	final static short SELECTION_INCREASE = 2;

	/**
	 * Reassigned from the active control on every lookup and store, so it reflects the last
	 * control used.
	 */
	ToolbarController toolbarcontroller = null;
	
	private static final Logger logger = Logger.getLogger(SODCDrawingBarToolBoxItem.class.getPackage().getName());
	private static final String CLASS_NAME = "SODCDrawingBarToolBoxItem";
	
	public SODCDrawingBarToolBoxItem() {
		super(null);
	}

	public SODCDrawingBarToolBoxItem(String id) {
		super(id);
	}
	
	/**
	 * Returns null when there is no active control or when the stored item info for this id is not
	 * a DrawingPanelAction.
	 */
	DrawingPanelAction getCurrentAction() {
		logger.entering(CLASS_NAME, "getCurrentAction");
		SuperODCControl control = BarStatusManager.getSuperODCControl();
		DrawingPanelAction action = null;
		
		

		if (control != null) {
			toolbarcontroller =SODCToolbarManager.getInstance().getToolbarController(control);
			Object t = toolbarcontroller.getItemInfo(id);
			if (t instanceof DrawingPanelAction) {
				action = (DrawingPanelAction) t;
			}
		}
		logger.info(action == null ? "null action" : action.getId());
		logger.exiting(CLASS_NAME, "getCurrentAction", action);
		
		return action;
	}

	/**
	 * When no control is active nothing is stored, so the next getCurrentAction returns null and
	 * createAction would build a new action.
	 */
	void storeCurrentAction(DrawingPanelAction action) {
		SuperODCControl control = BarStatusManager.getSuperODCControl();
		
		if (control != null) {
			logger.info("storing id: "+ id + " action: " + action.getId());
			toolbarcontroller = SODCToolbarManager.getInstance().getToolbarController(control);
			toolbarcontroller.storeItemInfo(id, action);
		}
		else{
			logger.info("SODC Control is null");
		}
	}

	 protected void updateControl() {
    	logger.entering(CLASS_NAME, "updateControl");
		updateControl(getCurrentAction());
	}
	
	/**
	 * Shows the default sub-action's normal and disabled images on the tool item, with the parent
	 * action's tooltip; a null action or a missing or disposed item leaves the widget unchanged.
	 */
	protected void updateControl(DrawingPanelAction action) {
		logger.entering(CLASS_NAME, "updateControl", action);
		
		if(action == null) {
			logger.info("updateControl encounts a null acion");
			logger.exiting(CLASS_NAME, "updateControl");
			return;
		}
		
		// The default index can be preset: for the flowcharts bar createAction sets it to 21, so
		// sub-action 21 supplies the icon.
		CommonAction defaultAction = action.get(action.getDefault());
		
		if (this.dropdownItem != null && !this.dropdownItem.isDisposed()) {
			this.dropdownItem.setImage(SODCToolBarItemManager.getImage(defaultAction.getImageDescriptor()));
			this.dropdownItem.setDisabledImage(SODCToolBarItemManager.getImage(defaultAction
					.getDisabledImageDescriptor()));
			this.dropdownItem.setToolTipText(action.getToolTipText());
		}
		logger.exiting(CLASS_NAME, "updateControl");
		return;
	}
	
	public IToolBarStatusListener[] getStatusListeners() {
		IToolBarStatusListener[] listeners = { new IToolBarStatusListener() {

			public String getActionName() {
				return DRAWINGBAR_STATUSID;
			}

			// Ignores events with no status; otherwise refreshes the icon first, then copies
			// IsEnabled into both the cached flag and the live item.
			public void statusChanged(final ToolBarEvent event) {
                if (event.status == null)
					return;
                updateControl();
				String status = event.status.toString();
				if (!event.IsEnabled) {
					setDropdownItemEnabled(false);
					if (dropdownItem != null && !dropdownItem.isDisposed())
						dropdownItem.setEnabled(false);
					return;
				}
				setDropdownItemEnabled(true);
				if (dropdownItem != null && !dropdownItem.isDisposed())
					dropdownItem.setEnabled(true);
			}
		} };
		return listeners;
	}

	/**
	 * Column count for the matrix panel; for example "drawingbar.connectors" gives 4, and any id
	 * not listed falls back to 6.
	 */
	private int getLayoutColumn() {
		// Different default column value for different object bars
		int nCol = 6;
		if (id.equals(DRAWINGBAR_3DSHAPES))
			nCol = 2;
		else if (id.equals(DRAWINGBAR_LINES))
			nCol = 2;
		else if (id.equals(DRAWINGBAR_ARROWS))
			nCol = 3;
		else if (id.equals(DRAWINGBAR_CONNECTORS))
			nCol = 4;
		else if (id.equals(DRAWINGBAR_BASICSHAPES))
			nCol = 5;
		else if (id.equals(DRAWINGBAR_BLOCKARROWS))
			nCol = 6;
		else if (id.equals(DRAWINGBAR_FLOWCHARTS))
			nCol = 7;
		else if (id.equals(DRAWINGBAR_STARSSYMBOLS))
			nCol = 6;
		else if (id.equals(DRAWINGBAR_CALLOUTS))
			nCol = 3;
		return nCol;
	}

	/**
	 * Index at which the tool item is inserted when the parent is an SToolBar; for example
	 * "drawingbar.lines" gives 6, and unlisted ids give 0.
	 */
	private int getPosition() {
		// drawingbar.3dshapes,drawingbar.lines,drawingbar.arrows,
		// drawingbar.connectors,drawingbar.basicshapes,drawingbar.blockarrows,
		// drawingbar.flowcharts,drawingbar.starssymbols,drawingbar.callouts
		int nIndex = 0;
		if (id.equals(DRAWINGBAR_3DSHAPES))
			nIndex = 4;
		else if (id.equals(DRAWINGBAR_LINES))
			nIndex = 6;
		else if (id.equals(DRAWINGBAR_ARROWS))
			nIndex = 7;
		else if (id.equals(DRAWINGBAR_CONNECTORS))
			nIndex = 8;
		else if (id.equals(DRAWINGBAR_BASICSHAPES))
			nIndex = 10;
		else if (id.equals(DRAWINGBAR_BLOCKARROWS))
			nIndex = 11;
		else if (id.equals(DRAWINGBAR_FLOWCHARTS))
			nIndex = 12;
		else if (id.equals(DRAWINGBAR_STARSSYMBOLS))
			nIndex = 13;
		else if (id.equals(DRAWINGBAR_CALLOUTS))
			nIndex = 14;
		return nIndex;
	}

	/**
	 * Built once per instance, reused for later actions and released in dispose.
	 */
	private MatrixPanel matrixPanel;
	
	/**
	 * Images and tips are filled at the same indices as the sub-actions, so a panel cell index is
	 * a sub-action index; with no sub-actions the panel stays null and the build is tried again on
	 * the next call.
	 */
	private MatrixPanel getActionPanel(DrawingPanelAction action, Composite parent) {
		if (matrixPanel == null) {
			Image[] imgs = null;
			String[] tips = null;
			int subCount = action.count();
			if (subCount > 0) {
				imgs = new Image[subCount];
				tips = new String[subCount];
				for (int i = 0; i < subCount; i++) {
					CommonAction subAction = action.get(i);
					imgs[i] = SODCToolBarItemManager.getImage(subAction.getImageDescriptor());
					tips[i] = subAction.getToolTipText();
				}
				// Cells are 18 by 18 pixels, and the panel is owned by the parent's shell.
				matrixPanel = new MatrixPanel(parent.getShell(), imgs, new Point(18, 18),
						action.getToolTipText());
				matrixPanel.setTitle("Object Panel");
				matrixPanel.setObjectTips(tips);
				matrixPanel.reLayout(getLayoutColumn());

				matrixPanel.addSelectionChangeListener(new MatrixPanel.SelectionChangeListener() {
					// Fetches the stored action at selection time, so the active control's action
					// is used; it shows the chosen icon and hides the panel. A key selection runs
					// by key input off Windows but on Windows only changes the default, while a
					// mouse selection runs the chosen index.
					public void selectionChanged(int index, boolean bKey) {
						DrawingPanelAction action = getCurrentAction();
						if (action.panel != null) {
							CommonAction subAction = action.get(index);
							dropdownItem.setImage(SODCToolBarItemManager.getImage(subAction.getImageDescriptor()));
							dropdownItem.setDisabledImage(SODCToolBarItemManager
									.getImage(subAction.getImageDescriptor()));
							action.panel.show(false);
						}
						if (bKey)
							if (!EnvironmentAdvisor.isWindowsOS())
								action.runByKeyInput(index);
							else
								action.setDefault(index);
						else
							action.run(index);
					}
				});
			}
		}
		return matrixPanel;
	}
	/**
	 * Reuses the stored action when there is one; otherwise it creates one from this id, presets
	 * the flowcharts default and stores the action before attaching the panel.
	 */
	private DrawingPanelAction createAction(Composite parent) {
		logger.entering(CLASS_NAME, "createAction", parent);
		DrawingPanelAction action = getCurrentAction();
		if (action == null) {
			logger.info("Creating action with id" + id);
			action = ToolBarActionFactory.createDrawingPanelAction(id);
			if (id.equals(DRAWINGBAR_FLOWCHARTS))
				action.setDefault(21);
			storeCurrentAction(action);
			action.panel = getActionPanel(action,parent);
		}
		logger.exiting(CLASS_NAME, "createAction", action);
		return action;
	}

	@Override
	protected Control createControl(Composite parent) {
		logger.entering(CLASS_NAME, "createControl", parent);
		
		DrawingPanelAction action = createAction(parent);
		
		if (parent instanceof SToolBar)
			dropdownItem = new SToolItem((SToolBar) parent, SWT.DROP_DOWN, getPosition());
		else {
			dropdownBar = new SToolBar(parent, 8388608);
			dropdownItem = new SToolItem(dropdownBar, SWT.DROP_DOWN);
		}
		updateControl(action);

		dropdownItem.setEnabled(isDropdownItemEnabled());
		// The key and mouse events are heard on the parent bar with the same listener as
		// Selection, so prevEvent holds the input that led to the selection.
		if (capturedEvents != null)
			for (int i = 0; i < capturedEvents.length; i++)
				dropdownItem.getParent().addListener(capturedEvents[i], this.getToolItemListener());
		dropdownItem.addListener(SWT.Selection, this.getToolItemListener());

		// Screen readers get the wrapper bar's tooltip as name, description and help.
		if (dropdownBar != null) {
			Accessible acc = dropdownBar.getAccessible();
			acc.addAccessibleListener(new AccessibleListener() {
					public void getDescription(AccessibleEvent evt) {
						evt.result = dropdownBar.getToolTipText();
					}
					public void getHelp(AccessibleEvent evt) {
						evt.result = dropdownBar.getToolTipText();
					}
					public void getKeyboardShortcut(AccessibleEvent evt) {
					}
					public void getName(AccessibleEvent evt) {
						evt.result = dropdownBar.getToolTipText();
					}
				});
		}
		logger.exiting(CLASS_NAME, "createControl", dropdownBar);
		// Null when the item was inserted directly into an SToolBar parent.
		return dropdownBar;
	}

	@Override
	public void dispose() {
		if (matrixPanel != null) {
			matrixPanel.dispose();
		}
		super.dispose();
	}
	
	@Override
	public IAction createAction() {
		DrawingPanelAction action = getCurrentAction();
		if (action != null) {
			List menuList = new ArrayList();
			for (int i = 0; i < action.count(); i++) {
				CommonAction subAction = action.get(i);
				IAction menuAction = new Action() {
					public void run() {
					}

					public void runWithEvent(Event event) {
						if ((event.stateMask & SWT.CTRL) != 0) {
							getCurrentAction().runByKeyInput(new Integer(getId()).intValue());
						} else
							getCurrentAction().run(new Integer(getId()).intValue());
					}
				};
				menuAction.setImageDescriptor(subAction.getImageDescriptor());
				menuAction.setText(subAction.getToolTipText());
				menuAction.setToolTipText(subAction.getToolTipText());
				menuAction.setId(new Integer(i).toString());
				menuList.add(new ActionContributionItem(menuAction));
			}
			DropDownAction curAction = new DropDownAction(null, menuList);
			// The flowcharts icon comes from sub-action 21, matching the default preset in
			// createAction.
			if (id.equals(DRAWINGBAR_FLOWCHARTS))
				curAction.setImageDescriptor(action.get(21).getImageDescriptor());
			else
				curAction.setImageDescriptor(action.getImageDescriptor());
			curAction.setText(action.getToolTipText());
			curAction.setToolTipText(action.getToolTipText());
			return curAction;
		}
		return null;
	}

	private static final int[] capturedEvents = new int[] { SWT.KeyDown, SWT.KeyUp, SWT.MouseDown, SWT.MouseUp };

	/**
	 * Type of the last event seen by the listener; it starts at 0, so a first Selection takes the
	 * plain runDefault branch.
	 */
	private int prevEvent;

	/**
	 * Events other than Selection only update prevEvent. On Selection, if the active control has
	 * no action yet, one is built on the composite found from the event widget, and the method
	 * throws when neither widget type matches.
	 */
	private void handleDropdownItemEvent(Event event) {
		if (event.type == SWT.Selection) {
			DrawingPanelAction action = getCurrentAction();
			if( action == null) {
				Composite composite = null;
				if(event.widget instanceof SToolBar) {
					composite = (Composite)event.widget;
				}
				else if (event.widget instanceof SToolItem) {
					composite = ((SToolItem)event.widget).getParent();
				}
				if( composite == null) {
					logger.severe("E1: Unable to create the drop down item panel");
					throw new RuntimeException("Unable to create the drop down item panel");
				}
					
				action = createAction(composite);
				
			}

			// An arrow click on a disabled item does nothing; otherwise the panel opens just below
			// the item or wrapper bar, converted to display coordinates.
			if (event.detail == SWT.ARROW) {
				if (!dropdownItem.isEnabled())
					return;
				Point pt;
				if (dropdownBar == null) { // Root node coold item drop down
					// action handler;
					pt = new Point(dropdownItem.getBounds().x,
							(dropdownItem.getBounds().y + dropdownItem.getBounds().height));
					action.panel.show(true, dropdownItem.getParent().toDisplay(pt));
				} else { // dropdown submenu item handler
					pt = new Point(dropdownBar.getLocation().x,
							dropdownBar.getLocation().y + dropdownBar.getBounds().height);
					action.panel.show(true, dropdownBar.getParent().toDisplay(pt));
				}
			} else {
				// A click on the button part runs the default through the key-input path only when
				// the preceding event was a key event.
				if (prevEvent == SWT.MouseDown || prevEvent == SWT.MouseUp) {
					action.runDefault();
				} else if (prevEvent == SWT.KeyUp || prevEvent == SWT.KeyDown) {
					action.runDefaultByKeyInput();
				} else {
					action.runDefault();
				}
			}
		}
		// Recorded after handling, so the next Selection sees the event that came before it.
		prevEvent = event.type;
	}

	private Listener toolItemListener;

	/**
	 * Created once so that the same listener instance serves the parent bar and the item.
	 */
	private Listener getToolItemListener() {
		if (toolItemListener == null) {
			toolItemListener = new Listener() {
				public void handleEvent(Event event) {
					handleDropdownItemEvent(event);
				}
			};
		}
		return toolItemListener;
	}

	public boolean isDropdownItemEnabled() {
		return dropdownItemEnabled;
	}

	public void setDropdownItemEnabled(boolean dropdownItemEnabled) {
		this.dropdownItemEnabled = dropdownItemEnabled;
	}

}
