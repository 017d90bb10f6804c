/*
 * Provides the zoom combo box for the office tool bar and its menu counterpart. Choosing an entry,
 * or pressing Enter on typed text, goes through changeZoom to setZoom, which sends a zoom command
 * to the current remote office frame. Status events flow the other way: the listener from
 * getStatusListeners writes the reported zoom into the combo and stores the text in the toolbar
 * controller. createControl reads that stored text back when the combo is created again. The
 * preset labels are resolved once per instance, and changeZoom matches them case-insensitively
 * against combo and menu text.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.sun.star.beans.PropertyValue;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.UnoOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.ui.toolbar.SODCToolbarManager;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;
import com.ibm.rcp.swt.swidgets.SCoolBar;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SODCZoomItem extends SODCAbstractToolBarControlContribution
{
	/**
	 * Null until createControl runs. Every later use checks for null or disposal, because status
	 * events may arrive without a live combo.
	 */
	Combo combo = null;
	ToolbarController toolbarcontroller = null;

	private static final ILogger logger = LoggerAdvisor.getLogger(UnoOfficeFrame.class);
	private static long MID_BUTTON_CODE_1 = 0x01000002;
	private static long MID_BUTTON_CODE_2 = 0x01000001;

	final String ZoomName = ToolBarActionFactory.getResourceString("globalbar.impress.Zoom");
	final String ZoomOptimal = ToolBarActionFactory.getResourceString("globalbar.impress.ZoomOptimal");
	final String ZoomPageWidth = ToolBarActionFactory.getResourceString("globalbar.impress.ZoomPageWidth");
	final String ZoomEntirePage = ToolBarActionFactory.getResourceString("globalbar.impress.ZoomEntirePage");
	
	private boolean bInKeyPressed;

	public SODCZoomItem()
	{
	}

	public SODCZoomItem(String id)
	{
		super(id);
	}

	public void changeZoom(String value)
	{
		// A preset label becomes a zoom type with Short.MIN_VALUE as the value. Any other text is
		// read as a percentage after removing '%'. For example, "150%" or "%150" trims to "150",
		// and setZoom(3, 150) follows. Text like "40000" overflows a short and is dropped like
		// non-numeric text.
		if (value.equalsIgnoreCase(ZoomOptimal))
		{
			setZoom((short) 0, (short) -32768);
		}
		else if (value.equalsIgnoreCase(ZoomPageWidth))
		{
			setZoom((short) 1, (short) -32768);
		}
		else if (value.equalsIgnoreCase(ZoomEntirePage))
		{
			setZoom((short) 2, (short) -32768);
		}
		else
		{
			try
			{
				setZoom((short) 3, Short.valueOf((value.replace('%', ' ')).trim()));
			}
			catch (NumberFormatException e)
			{
				// not a zoom value: nothing is applied
			}
		}
	}

	private void initCombo(Combo combo)
	{
		// for bidi
		if (SODCStatusZoomItem.isBIDISignOrder())
		{
			combo.add("%25");
			combo.add("%50");
			combo.add("%75");
			combo.add("%100");
			combo.add("%150");
			combo.add("%200");
		}
		else
		{
			combo.add("25%");
			combo.add("50%");
			combo.add("75%");
			combo.add("100%");
			combo.add("150%");
			combo.add("200%");
		}
		combo.add(ZoomOptimal);
		combo.add(ZoomPageWidth);
		combo.add(ZoomEntirePage);
	}

	protected org.eclipse.swt.widgets.Control createControl(Composite parent)
	{
		combo = new Combo(parent, SWT.DROP_DOWN)
		{
			// Overriding checkSubclass with an empty body lets this anonymous Combo subclass be
			// created, since SWT rejects widget subclasses by default.
			protected void checkSubclass()
			{
			}

			public Point computeSize(int widthHint, int heightHint)
			{
				Point p = super.computeSize(widthHint, heightHint);
				p.y -= 2;
				return p;
			}
		};
		initCombo(combo);

		// modify ZoomEntirePage with the current viewmode
		SuperODCControl control = BarStatusManager.getSuperODCControl();
		if (control != null)
		{
			short view_model = control.getBarStatusManager().getCurrentViewModel();
			// View models 27009 and 27351 keep all three presets. Model 27011 removes Optimal and
			// Page Width. Any other model removes Entire Page and then falls through, so it also
			// loses Optimal and Page Width.
			switch (view_model)
			{
			case 27009:
			case 27351:
				break;
			default:
			{
				combo.remove(ZoomEntirePage);
			}
			case 27011:
			{
				combo.remove(ZoomOptimal);
				combo.remove(ZoomPageWidth);
			}
			break;
			}
			// if pagepresentation, disable all items
			if (control.getBarStatusManager().getCurrentShell().equals("PageView"))
			{
				combo.remove(ZoomOptimal);
				combo.remove(ZoomPageWidth);
				combo.remove(ZoomEntirePage);
			}
		}
		// The visible count follows the items left after removal, so the drop-down lists them all
		// without scrolling.
		combo.setVisibleItemCount(combo.getItemCount());

		combo.addKeyListener(new KeyListener()
		{
			// up and down arrow keys are ignored so the value does not change
			public void keyPressed(KeyEvent event)
			{
				// Key codes matching either constant are cancelled and leave bInKeyPressed
				// unchanged.
				if (isMidButtion(event.keyCode))
				{
					event.doit = false;
					return;
				}
				// While a key is held, selection events are ignored by the selection listener.
				// Typed text is applied only on Enter.
				bInKeyPressed = true;
				if (event.keyCode == SWT.CR)
				{
					String value = combo.getText();
					changeZoom(value);
				}
			}

			public void keyReleased(KeyEvent event)
			{
				bInKeyPressed = false;
			}
		});

		combo.addSelectionListener(new SelectionAdapter()
		{

			public void widgetSelected(SelectionEvent e)
			{
				if (bInKeyPressed)
					return;
				String value = combo.getText();
				changeZoom(value);
				// transfer focus from text to frame
				BarStatusManager.getSuperODCControl().setFocus();
			}
		});

		combo.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			public void getName(AccessibleEvent event)
			{
				event.result = ZoomName;
			}
		});

		if (control != null)
		{
			toolbarcontroller = SODCToolbarManager.getInstance().getToolbarController(control);
			// Restores the last zoom text that statusChanged stored for this id. A control with
			// nothing stored keeps its current enabled state and empty text.
			Object t = toolbarcontroller.getItemInfo(id);

			if (t != null)
			{
				combo.setEnabled(true);
				combo.setToolTipText(ZoomName);
				combo.setText((String) t);
			}
		}
		else
			combo.setEnabled(false);

		updateToSODC(combo);

		return combo;
	}

	public boolean equals(Object arg0)
	{
		return hashCode() == arg0.hashCode();
	}

	public int hashCode()
	{
		// The hash code is the identity hash until the combo exists and is the combo's hash while
		// it lives. It changes across control creation and disposal.
		if (combo == null || combo.isDisposed())
		{
			return super.hashCode();
		}
		return combo.hashCode();
	}

	public void fill(SCoolBar parent, int index)
	{
		// do nothing
	}

	public void setZoom(short zoomtype, short zoomvalue)
	{
		RemoteOfficeFrame office = SODCToolBarItemManager.getRemoteOfficeFrame();
		// Maps the caller's zoom type to the command's type by index: 0→1, 1→3, 2→2, 3→0. Index 4
		// maps to 4.
		short zoomItemType[] = new short[]
		{ 1, 3, 2, 0, 4 };

		OfficeCommand cmd = new OfficeCommand((short) 10000);
		cmd.appendParameter("Zoom.ValueSet", new Short((short) 32767));
		cmd.appendParameter("Zoom.Type", new Short(zoomItemType[zoomtype]));
		cmd.appendParameter("Zoom.Value", new Short(zoomvalue));
		cmd.execute(office);
	}

	public IToolBarStatusListener[] getStatusListeners()
	{
		IToolBarStatusListener[] listeners = new IToolBarStatusListener[1];
		listeners[0] = new IToolBarStatusListener()
		{
			public String getActionName()
			{
				return id;
			}

			public void statusChanged(ToolBarEvent event)
			{
				if (event.status == null)
					return;
				// Status text is either the first element's Value of a property array or the
				// status's own string form.
				String status = event.status instanceof PropertyValue[] // LibreOffice's zoom: Value, ValueSet, Type
						? String.valueOf(((PropertyValue[]) event.status)[0].Value) : event.status.toString();
				// A disabled event disables the combo before any text check, so the combo shows as
				// disabled even when the status carries no value.
				if (event.IsEnabled == false && combo != null && (!combo.isDisposed()))
				{
					combo.setEnabled(false);
					return;
				}
				if (status.compareTo("Any[Type[void], null]") == 0)
					return;
				if (combo == null || combo.isDisposed())
					return;
				// A status of "75" becomes "75%" in the combo and in the controller's stored item
				// info.
				String text = status + "%";
				combo.setEnabled(true);
				combo.setText(text);
				combo.setToolTipText(ZoomName);

				if (event.control != null)
				{
					toolbarcontroller = SODCToolbarManager.getInstance().getToolbarController(event.control);
					toolbarcontroller.storeItemInfo(id, text);
				}
			}
		};

		return listeners;
	}

	// support RAS menu operation method
	public IAction createAction()
	{
		// Returns null when no live combo exists to take items from.
		if (combo == null || combo.isDisposed())
		{
			return null;
		}
		String[] items = combo.getItems();
		List menuList = new ArrayList();
		for (int i = 0; i < items.length; i++)
		{
			IAction action = new Action()
			{
				public void run()
				{
					// Each menu action passes its own label, so preset labels take the preset
					// branch of changeZoom and percentages take the numeric one.
					changeZoom(getText());
				}
			};
			action.setText(items[i]);
			action.setToolTipText(items[i]);
			menuList.add(new ActionContributionItem(action));
		}
		DropDownAction curAction = new DropDownAction(null, menuList);
		curAction.setText(ZoomName);
		curAction.setToolTipText(ZoomName);

		return curAction;
	}

	private boolean isMidButtion(long code)
	{
		return ((code == MID_BUTTON_CODE_1) || (code == MID_BUTTON_CODE_2));
	}
	
}
