/*
 * Works out which control sets (toolbars, object bars, status bar items and the common bars) the
 * editor should show for the current BarStatus, then shows, hides and labels them through
 * ControlSetHelper and keeps office status listeners attached to their items. Status changes from
 * the bar status manager, the language listener and the status bar config listener all go through
 * barStatusChanged. That method compares the newly computed set with currentcontrolSets, hides the
 * sets that were dropped and shows the new ones. ShowBars then schedules a background job that
 * (re)registers listeners through SODCStateListenerManager. The enabled-bar bit mask in
 * BarEnableHelper decides which groups are visible, and it is updated from what the window
 * actually shows.
 */
package com.ibm.productivity.tools.ui.toolbar.internal;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.BarStatus;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.NotifyListener;
import com.ibm.productivity.tools.core.internal.core.util.StatusChangeListener;
import com.ibm.productivity.tools.core.internal.core.util.XSODCStatusListener;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.ui.toolbar.controls.ISODCToolBarItem;
import com.ibm.productivity.tools.ui.toolbar.controls.IToolBarStatusListener;
import com.ibm.productivity.tools.ui.toolbar.controls.SODCToolBarItemManager;
import com.ibm.productivity.tools.ui.toolbar.controls.ToolBarActionFactory;
import com.ibm.productivity.tools.ui.toolbar.controls.ToolBarListener;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.Any;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Controls the visibility, labels and status listeners of the editor's
 * control sets (main toolbar, object bar, status bar and the other bar
 * groups) based on the current bar status reported by the office control.
 */

public class ToolbarController {

	// logging support
	private static Logger logger = Logger.getLogger(ToolbarController.class
			.getPackage().getName());

	private static final String CLASS_NAME = ToolbarController.class.getName();

	/**
	 * Marker saved to the preferences when the office reports an empty status bar item list;
	 * initialStatusBarItemList turns it back into "no items" instead of falling back to the
	 * built-in defaults.
	 */
	private static final String NO_ITEM_CONFIG = "no_item";

	protected SuperODCControl control = null;
	// collection of control set
	public Set currentcontrolSets;

	/**
	 * Public flag set from outside; while it is false, barStatusChanged and the status bar config
	 * listener do nothing, so no bars are shown or hidden.
	 */
	public boolean isActive;

	// bar manager used to track the enabled bar groups
	private BarEnableHelper barenableMgr = new BarEnableHelper();

	// object containing the current bar status information
	private BarStatus currentStatus;

	/**
	 * Keeps the ToolBarListener lists per control set id in two maps, one for the main frame and
	 * one for an in-place frame; listenedBars points at whichever map add, addAll, remove and
	 * getItemList currently work on.
	 */
	public class SODCStateListenerManager {

		private HashMap listenedBars;

		private HashMap inplaceBars;

		private HashMap mainBars;

		private boolean disposing;

		/**
		 * mainBars is always null at this point, so a fresh map is created and made the active
		 * one.
		 */
		public SODCStateListenerManager() {

			if (mainBars == null) {
				mainBars = new HashMap();
				listenedBars = mainBars;
			}
		}

		/**
		 * Starts every listener in the list; the cast means the list must hold only
		 * ToolBarListener objects.
		 */
		public void addListeners2SODC(List controls) {
			if (controls == null || controls.toArray().length == 0)
				return;

			Object[] lnItems = controls.toArray();
			for (int i = 0; i < lnItems.length; i++) {
				((ToolBarListener) lnItems[i]).addListener();
			}
		}

		/**
		 * Switches the active map according to the in-place frame type, then starts listeners for
		 * each id; ids already held are restarted from their stored list, and other ids get new
		 * listeners built from the item manager and stored first.
		 */
		private void addBarListeners(Collection controlSets) {

			if (controlSets == null || controlSets.isEmpty())
				return;

			int inplaceType = control.getInplaceFrameMgr()
					.getInplaceFrameType();
			// Type 0 means no in-place frame: all in-place listeners are removed by pointing
			// listenedBars at that map for removeAll, then the main map becomes active again and
			// the in-place map is dropped.
			if (inplaceType == 0) {
				if (inplaceBars != null) {
					// remove all listeners here
					listenedBars = inplaceBars;
					removeAll(new ArrayList(inplaceBars.keySet()));
					listenedBars = mainBars;
					inplaceBars = null;

				}
			} else {
				// On the first call with an in-place frame a new map is created and made active;
				// later calls keep using whatever map is active.
				if (inplaceBars == null) {
					// make sure that
					// inplace has been created
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					inplaceBars = new HashMap();
					listenedBars = inplaceBars;
				}

			}

			for (Iterator it = controlSets.iterator(); it.hasNext();) {
				String id = (String) it.next();
				if (id == null)
					continue;

				List barItems = getItemList(id);
				if (barItems != null) {
					addListeners2SODC(barItems);
					continue;
				}

				// Ids with no stored list and no items in the item manager are skipped, so they
				// are looked up again on the next call.
				Collection list = SODCToolBarItemManager.getItemList(
						currentStatus.window, id);
				if (list == null)
					continue;

				List newListeners = createBarListeners(list);
				// save
				addAll(id, newListeners);

				// start listener
				addListeners2SODC(newListeners);
			}
		}

		/**
		 * Builds one ToolBarListener for each status listener of each ISODCToolBarItem; other
		 * objects and items without status listeners add nothing, so the result can be an empty
		 * list, while an empty or null input gives null.
		 */
		public List createBarListeners(Collection list) {

			if (list == null || list.isEmpty())
				return null;

			// create sodc tool bar listeners based on
			// sodc tool item manager's information
			Iterator it = list.iterator();
			List l = new ArrayList();
			while (it.hasNext()) {
				Object s = it.next();
				if (s instanceof ISODCToolBarItem) {

					IToolBarStatusListener[] lnItems = ((ISODCToolBarItem) s)
							.getStatusListeners();
					if (lnItems == null)
						continue;

					for (int i = 0; i < lnItems.length; i++) {
						ToolBarListener tListener = new ToolBarListener(
								control, lnItems[i]);
						l.add(tListener);
					}
				}
			}

			return l;
		}

		// no up call to SODC
		public void add(String controlSetId, ToolBarListener item) {
			// Lazily creates the per-id list; repeated calls append, so the same listener can be
			// stored twice.
			List list = (List) listenedBars.get(controlSetId);
			if (list == null) {
				list = new ArrayList();
				listenedBars.put(controlSetId, list);
			}
			list.add(item);
		}

		// no up call to SODC
		public void addAll(String controlSetId, Collection items) {
			// Null or empty input leaves the map untouched, so no empty list is stored under the
			// id.
			if (items == null || items.isEmpty())
				return;
			List list = (List) listenedBars.get(controlSetId);
			if (list == null) {
				list = new ArrayList();
				listenedBars.put(controlSetId, list);
			}
			list.addAll(items);
		}

		/**
		 * Asks each listener to refresh its state; the list is copied to an array first so the
		 * loop does not touch the live list.
		 */
		public void updateBarItemStatus(List bar) {
			if (bar == null || bar.isEmpty())
				return;

			Object[] lnItems = bar.toArray();
			for (int i = 0; i < lnItems.length; i++) {
				((ToolBarListener) lnItems[i]).updateStatus(true);
			}
		}

		/**
		 * Only ids already held in the active map are refreshed; ids without listeners are skipped
		 * quietly.
		 */
		public void updateBarStatus(Set controlSets) {

			if (controlSets == null || controlSets.isEmpty())
				return;

			for (Iterator it = controlSets.iterator(); it.hasNext();) {
				String id = (String) it.next();
				if (id == null)
					continue;

				List barItems = getItemList(id);
				if (barItems == null)
					continue;

				updateBarItemStatus(barItems);
			}
		}

		/**
		 * Each id is removed inside its own try block, so a failure for one id is only traced and
		 * does not stop the removal of the rest.
		 */
		public void removeAll(Collection controlset) {
			if (listenedBars == null)
				return;
			Iterator it = controlset.iterator();
			while (it.hasNext()) {
				try {

					String controlSetId = (String) it.next();

					if (controlSetId == null)
						continue;

					// try to remove listener
					remove(controlSetId);

				} catch (Exception e) {
					ILogger logger = LoggerAdvisor.getLogger(null);
					if (logger.isTraceEventEnabled()) {
						logger.traceEvent(this,
								"Remove editor toolbar listener", e.toString()); //$NON-NLS-1$
					}
				}
			}
		}

		/**
		 * Removes the office listeners of one control set and then its map entry; the listener
		 * array is taken before the runnable is built, so the runnable does not depend on the live
		 * list.
		 */
		public void remove(String controlSetId) {
			if (listenedBars == null)
				return;
			List list = (List) listenedBars.get(controlSetId);
			if (list == null)
				return;
			
			final Object[] lnItems = list.toArray();

			Runnable removal = new Runnable() {
				public void run() {
					for (int i = 0; i < lnItems.length; i++) {
						((ToolBarListener) lnItems[i]).removeListener();
					}
				}
			};
			// While the control is disposed they go at once: the event loop of the blocking call
			// would close the office frame and dispose the view's widgets before they are gone.
			if (disposing)
				removal.run();
			else
				control.runBlockingMethodWithUIInteraction(removal);

			// The entry is removed even after the listeners were handed to the blocking call.
			listenedBars.remove(controlSetId);
		}

		public List getItemList(String id) {

			if (listenedBars == null)
				return null;

			List list = (List) listenedBars.get(id);
			return list;
		}

		/**
		 * Marks the manager as disposing so remove runs removals directly, then empties both maps.
		 */
		public void dispose() {

			disposing = true;
			if (mainBars != null) {
				listenedBars = mainBars;
				// The keys are copied first because remove deletes map entries while removeAll
				// iterates.
				removeAll(new ArrayList(listenedBars.keySet()));
				listenedBars.clear();
			}

			if (inplaceBars != null) {
				listenedBars = inplaceBars;
				removeAll(new ArrayList(listenedBars.keySet()));
				listenedBars.clear();
			}
		}
	}

	// SODC state listener manager
	public SODCStateListenerManager sodcMgr;

	/**
	 * Re-registers listeners off the UI thread in a system Job; it locks the controller, so two
	 * scheduled jobs never overlap.
	 */
	protected void addBarListeners() {

		Job job = new Job("Editor Bar Job 1") {
			public IStatus run(final IProgressMonitor progress) {
				try {
					synchronized (ToolbarController.this) {

					List controlSets = new ArrayList();
					// Takes a snapshot under the set's own lock, because barStatusChanged and
					// ShowBars replace or iterate the same set on other threads.
					synchronized (currentcontrolSets) {
						controlSets.addAll(currentcontrolSets);
					}

					// listeners of these bars are always registered again
					sodcMgr.remove("com.ibm.productivity.tools.toolbar.common.Bezier");
					sodcMgr.remove("com.ibm.productivity.tools.toolbar.common.gluepoint");
					// The text object bar's listeners are also rebuilt whenever the shell is
					// ObjectText.
					if (currentStatus.currentShell
							.equalsIgnoreCase("ObjectText"))
						sodcMgr
								.remove("com.ibm.productivity.tools.objectbar.text");

					sodcMgr.addBarListeners(controlSets);
					}
				} catch (Exception e) {
					ILogger logger = LoggerAdvisor.getLogger(null);
					if (logger.isTraceEventEnabled()) {
						logger.traceEvent(this, "addBarListeners ", e
								.toString()); //$NON-NLS-1$
					}
				}
				return Status.OK_STATUS;
			}
		};

		// A system job does not show in the progress UI; any exception is only traced and the job
		// always reports OK.
		job.setSystem(true);
		job.schedule();
	}

	/**
	 * Lazily created map of arbitrary per-item data; getItemInfo returns null until something has
	 * been stored.
	 */
	private HashMap localStore = null;

	public void storeItemInfo(String id, Object info) {

		if (localStore == null)
			localStore = new HashMap();

		localStore.put(id, info);
	}

	public Object getItemInfo(String id) {

		if (localStore == null)
			return null;

		return localStore.get(id);
	}

	/**
	 * Removes every listener and then drops the manager; after this, any method that reaches
	 * sodcMgr must not run.
	 */
	public void dispose() {
		sodcMgr.dispose();
		sodcMgr = null;
	}

	// getter and setter for the bar status objects
	public int getBarEnabled(int changedBar) {

		// Returns -1 for a zero mask, otherwise the enabled bits inside the mask: with enabled
		// bars 12 and mask 8 the result is 8, and with mask 2 it is 0.
		if (changedBar == 0)
			return -1;

		return barenableMgr.getEnabledBars() & changedBar;
	}

	/**
	 * Same rule as the int overload, with the mask looked up from the group name.
	 */
	public int getBarEnabled(String id) {

		int changedBar = BarEnableHelper.getBarId(id);
		if (changedBar == 0)
			return -1;

		return barenableMgr.getEnabledBars() & changedBar;
	}

	/**
	 * Sets or clears the group's bits: with enabled 12 and mask 4, true gives 12 | 4 = 12 and
	 * false gives 12 & ~4 = 8.
	 */
	private void setBarEnabled(String id, boolean state) {

		int barStatus = barenableMgr.getEnabledBars();
		// get the modified bar
		int changedBar = BarEnableHelper.getBarId(id);

		if (state)
			barenableMgr.setEnabledBars(barStatus | changedBar);
		else
			barenableMgr.setEnabledBars(barStatus & (~changedBar));
	}

	private void setBarEnabled(int changedBar, boolean state) {

		int barStatus = barenableMgr.getEnabledBars();

		if (state)
			barenableMgr.setEnabledBars(barStatus | changedBar);
		else
			barenableMgr.setEnabledBars(barStatus & (~changedBar));
	}

	/**
	 * Toggles the state of the named bars
	 */
	public void toggleBarState(String id) {
		// XOR flips only the named bits: with enabled 12 and mask 8 the result is 4.
		int barstatus = barenableMgr.getEnabledBars();
		int changedBar = BarEnableHelper.getBarId(id);
		barenableMgr.setEnabledBars(barstatus ^ changedBar);
		// Status bar entries are only added inside getCurrentControlSets, where they depend on the
		// enabled bits, so a status bar toggle needs the full recompute; other bars only change
		// the visibility of sets already held.
		if (id.equalsIgnoreCase("statusbar"))
			barStatusChanged();
		else {
			ShowBars(true);
		}
	}

	/**
	 * Method returns the required Bar list in toolbar based on the current
	 * status
	 * 
	 * @return List list of required item
	 */
	private Set getCurrentControlSets() {
		// method entry logger message
		logger.entering(CLASS_NAME, "getCurrentControlSets"); //$NON-NLS-1$

		// The in-place type picks an extra object bar: type 4 adds the chart bar and type 1 the
		// cell bar.
		Set newControlSets = new HashSet();
		// Automatic add Chart/WriterObject Objectbar
		int inplaceType = control.getInplaceFrameMgr()
				.getInplaceFrameType();
		if (inplaceType == 4)
			newControlSets
					.add("com.ibm.productivity.tools.objectbar.chart");
		else if (inplaceType == 1)
			newControlSets
					.add("com.ibm.productivity.tools.objectbar.cell");

		// The whole shell-based object bar choice below, including the Bezier drawing bar, runs
		// only when there is no in-place frame.
		if (inplaceType == 0) {
			// if there is no data got from sodc, then use the following
			// information as default
			if (currentStatus.currentShell.equalsIgnoreCase("null")) {
				// A shell reported as the string "null" is replaced with a default per document
				// type; docType 1 gets "Cell", which then falls through to the generic branch and
				// gives ...objectbar.cell.
				switch (currentStatus.docType) {
				case 1:
					currentStatus.currentShell = "Cell";
					break;
				case 2:
					currentStatus.currentShell = "Text";
					break;
				case 3:
					currentStatus.currentShell = "SdDrawStdObjectbar";
					switch (currentStatus.view_model) {
						case 27010: {
							newControlSets
									.add("com.ibm.productivity.tools.objectbar.outlineview.sddrawstdobjectbar");
							break;
						}
					}
					break;
			}
		}

		IPreferenceStore store = SuperODCPlugin.getInstance()
				.getPreferenceStore();

		// Check the pref page whether the ASIAN_Support
		// is Checked
		boolean bAsianSupport = store.getBoolean("Asian_Language_Support");
		boolean bCTLSupport = store.getBoolean("CTL_Support");
		String objectBar = "";
		// Special shells map to fixed ids; any other shell becomes ...objectbar. plus the
		// lower-cased shell name, so "Table" gives ...objectbar.table.
		if (currentStatus.docType == 3
				&& currentStatus.view_model == 27010
				&& !currentStatus.currentShell
						.equalsIgnoreCase("ViewShell")) {
			objectBar = "com.ibm.productivity.tools.objectbar.outlineview.sddrawstdobjectbar";
		} else if (currentStatus.docType == 1
				&& currentStatus.currentShell
						.equalsIgnoreCase("drawform")) {
			objectBar = "com.ibm.productivity.tools.objectbar.drawform.spreadsheet";
		} else if (currentStatus.currentShell.equalsIgnoreCase("editcell")
				|| currentStatus.currentShell
						.equalsIgnoreCase("DrawText")) {
			objectBar = "com.ibm.productivity.tools.objectbar.cell";
		} else if (currentStatus.currentShell
				.equalsIgnoreCase("ObjectText")) {
			objectBar = "com.ibm.productivity.tools.objectbar.text";
		} else if (currentStatus.currentShell
				.equalsIgnoreCase("graphic")
				|| currentStatus.currentShell
						.equalsIgnoreCase("Object")) {
			objectBar = "com.ibm.productivity.tools.objectbar.frame";
		} else if (currentStatus.currentShell
				.equalsIgnoreCase("graphicobject")
				|| currentStatus.currentShell
						.equalsIgnoreCase("ChartObject")) {
			objectBar = "com.ibm.productivity.tools.objectbar.drawing";
		}
		else if (currentStatus.currentShell
				.equalsIgnoreCase("graphic objectbar")) {
			objectBar = "com.ibm.productivity.tools.objectbar.sddrawtextobjectbar";
		} else
			objectBar = "com.ibm.productivity.tools.objectbar"
					+ "." + currentStatus.currentShell.toLowerCase();

		/**
		 * the matching of the objectbar with its strings, when adding a
		 * objectbar , need correct the matching string like this:
		 * "com.ibm.productivity.tools.objectbar" + "." +
		 * status.currentShell.toLowerCase()
		 */
		if (bAsianSupport) {
			// The suffixes stack: a cell bar with both options on goes from cell to cellasian to
			// cellasianctl, while the CTL check only matches the listed ids.
			if (objectBar.equals("com.ibm.productivity.tools.objectbar.cell"))
				objectBar = objectBar + "asian";
		}
		if (bCTLSupport) {
			if (objectBar
					.equals("com.ibm.productivity.tools.objectbar.text")
					|| objectBar
							.equals("com.ibm.productivity.tools.objectbar.list")
					|| objectBar
							.equals("com.ibm.productivity.tools.objectbar.table")
					|| objectBar
							.equals("com.ibm.productivity.tools.objectbar.cell")
					|| objectBar
							.equals("com.ibm.productivity.tools.objectbar.cellasian")
					|| objectBar
							.equals("com.ibm.productivity.tools.objectbar.sddrawstdobjectbar")
					|| objectBar
							.equals("com.ibm.productivity.tools.objectbar.sddrawtextobjectbar"))
				objectBar = objectBar + "ctl";
		}

		// Added to a set, so it collapses with an identical id that was added above, such as the
		// outline view bar for view model 27010.
		newControlSets.add(objectBar);

		if (currentStatus.currentShell.equalsIgnoreCase("Bezier"))
			newControlSets.add("com.ibm.productivity.tools.objectbar.drawing");
		}

		// hard code here for Page independent
		if (currentStatus.currentShell
				.equalsIgnoreCase("PageView")
				|| currentStatus.currentShell
						.equalsIgnoreCase("ViewShell")
				|| currentStatus.currentShell
						.equalsIgnoreCase("Preview")) {

			// remove all sodcListener
			sodcMgr.removeAll(newControlSets);
			// These shells get only the object bar chosen so far, with none of the main, status or
			// common bars.
			return newControlSets;
		}
		// always show main toolbar
		switch (currentStatus.docType) {
		// Each document type 1, 2 and 3 gets its own main toolbar; other types get none.
		case 1:
			newControlSets
					.add("com.ibm.productivity.tools.toolbar.calc.maintoolbar");
			break;
		case 2:
			newControlSets
					.add("com.ibm.productivity.tools.toolbar.writer.maintoolbar");
			break;
		case 3:
			newControlSets
					.add("com.ibm.productivity.tools.toolbar.impress.maintoolbar.drawingview");
			break;
		}

		// Status bar items are added only while bit 8 of the enabled mask is set.
		if ((barenableMgr.getEnabledBars() & 8) > 0) {
			// add all enable statusbar here
			// if currentStatusBarItemList is null create a list based on the
			// document type
			if (currentStatus.statusbarItemList == null)
				initialStatusBarItemList();

			// The list is null when no defaults apply or the preference holds the no-item marker,
			// and then no status bar sets are added.
			if (currentStatus.statusbarItemList != null)
				for (int i = 0; i < currentStatus.statusbarItemList.length; i++) {
					String controlName = "";
					Object nStatusItemId;
					// check uno any
					if (currentStatus.statusbarItemList[i].Value instanceof String) {
						nStatusItemId = currentStatus.statusbarItemList[i].Value;

					} else {
						nStatusItemId = ((Any) (currentStatus.statusbarItemList[i].Value))
								.getObject();
					}
					// Turns the numeric item id into a control name; a value outside the short
					// range or non-numeric makes Short.valueOf throw NumberFormatException.
					switch (Short.valueOf(nStatusItemId.toString())
							.shortValue()) {
					case 10000:
						controlName = "Zoom";
						break;
					case 5310:
						controlName = "Content";
						break;
					case 5312:
						controlName = "CurrentDate";
						break;
					case 5311:
						controlName = "CurrentTime";
						break;
					case 10221:
						controlName = "InsertMode";
						break;
					case 5584:
						controlName = "Modify";
						break;
					case 21181:
						controlName = "WriterPageNumber";
						break;
					case 21182:
						controlName = "WriterStyle";
						break;
					case 21185:
						controlName = "WriterSelectionMode";
						break;
					case 21186:
						controlName = "HyperlinkMode";
						break;
					case 21189:
						controlName = "WriterCursorPosition";
						break;
					case 10224:
						controlName = "Position_Size";
						break;
					case 26116:
						controlName = "SheetSelectionMode";
						break;
					case 26114:
						controlName = "SheetNumber";
						break;
					case 26115:
						controlName = "SheetFormat";
						break;
					case 26130:
						controlName = "QuickCalculation";
						break;
					case 26140:
						controlName = "InstantFilter";
						break;
					case 27086:
						controlName = "PresentationStatusPage";
						break;
					case 27087:
						controlName = "PresentationStatusLayout";
						break;
					}

					// Ids with no matching case leave the name empty and add no set.
					if (controlName.length() > 1)
						newControlSets.add("com.ibm.productivity.tools.statusbar."
								+ controlName);
				}
		}

		// add item for add drawing object
		newControlSets.add("com.ibm.productivity.tools.toolbar.drawingbar");
		// add item for editbar
		newControlSets.add("com.ibm.productivity.tools.toolbar.common.editbar");
		// add item for universal bar
		newControlSets.add("com.ibm.productivity.tools.toolbar.common.universalbar");
		newControlSets.add("com.ibm.productivity.tools.toolbar.common.Bezier");
		newControlSets
				.add("com.ibm.productivity.tools.toolbar.common.gluepoint");
		newControlSets
				.add("com.ibm.productivity.tools.toolbar.common.formFunction");

		return newControlSets;
	}

	/**
	 * Maps a control set id to its group name: ids containing maintoolbar, objectbar or statusbar
	 * (ignoring case) return that word; otherwise the text after the last dot is returned with its
	 * case kept, so ...common.Bezier gives "Bezier".
	 */
	public static String getControlSetIdGroup(String id) {
		String controlSetId = id.toLowerCase();

		// Ids outside the com.ibm.productivity.tools prefix return "", so callers treat them as
		// ungrouped.
		if (controlSetId.indexOf("com.ibm.productivity.tools") == -1)
			return "";

		if (controlSetId.indexOf("maintoolbar") > -1)
			return "maintoolbar";
		else if (controlSetId.indexOf("objectbar") > -1)
			return "objectbar";
		else if (controlSetId.indexOf("statusbar") > -1)
			return "statusbar";
		else {
			int i = id.lastIndexOf(".");
			if (i > 0)
				return id.substring(i + 1);
			else
				return "";
		}
	}

	// no statusbar item list in the registry, try to use default value
	private void initialStatusBarItemList() {

		// Reads the saved comma list for the document type; an empty preference falls back to the
		// built-in list, and other document types end with no list.
		IPreferenceStore store = SuperODCPlugin.getInstance()
				.getPreferenceStore();
		String statusItems = null;

		switch (currentStatus.docType) {
		case 1:
			statusItems = store
					.getString("spreadsheet_StautsBarItem");
			break;
		case 2:
			statusItems = store.getString("Writer_StautsBarItem");
			break;
		case 3:
			statusItems = store
					.getString("presentation_StautsBarItem");
			break;
		}

		if (statusItems == null || statusItems.length() < 1) {

			switch (currentStatus.docType) {
			case 1:
				statusItems = "26114,26115,10000,10221,26116,5584,10224,26130,26140,";
				break;
			case 2:
				statusItems = "21181,21189,21182,10000,10221,21185,21186,5584,10224,";
				break;
			case 3:
				statusItems = "27086,27087,10000,5310,5584,10224,";
				break;
			}
		}
		// The no-item marker suppresses both the saved list and the defaults.
		if (statusItems != null && statusItems.equalsIgnoreCase(NO_ITEM_CONFIG))
			statusItems = null;

		if (statusItems != null) {
			// StringTokenizer skips the empty token after the trailing comma, so the spreadsheet
			// default gives 9 entries; each entry keeps the id string as both name and value.
			StringTokenizer st = new StringTokenizer(statusItems, ",");
			currentStatus.statusbarItemList = new PropertyValue[st
					.countTokens()];
			int i = 0;
			while (st.hasMoreElements()) {
				String it = st.nextToken();
				currentStatus.statusbarItemList[i] = new PropertyValue();
				currentStatus.statusbarItemList[i].Name = it;
				currentStatus.statusbarItemList[i].Value = it;
				i++;
			}
		}
	}

	// no status bar configuration listener yet
	private void registerStatusBarConfigListener() {
		// method entry logger message
		logger.entering(CLASS_NAME, "registerStatusBarConfigListener");

		// When the office reports a status bar config change, the handler runs on the UI thread,
		// fetches the new item list, saves it as a comma list in the preferences for the document
		// type, and recomputes the bars.
		XStatusListener listener = new XSODCStatusListener() {
			public void statusChanged(FeatureStateEvent evt) {

				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						logger.info("Begin to update statusbar");
						// not active , do nothing
						if (!isActive)
							return;

						// Sends a config request through SODCConfigSettings; a null reply leaves
						// the current list and the preferences as they are.
						SODCConfigSettings cfgSettings = new SODCConfigSettings();
						PropertyValue[] statusbarItemList = cfgSettings
								.sendConfigMsgWithFeedback(
										"SODCConfig:StatusBar::StatusBarItemList",
										new PropertyValue[0]);
						if (statusbarItemList == null) {
							logger.info("Statusbar item list is a null");
							return;
						}

						// Builds the same comma format that initialStatusBarItemList reads back,
						// e.g. values 10000 and 5584 give "10000,5584,".
						String statusItems = "";
						for (int i = 0; i < statusbarItemList.length; i++) {
							String name = statusbarItemList[i].Name;
							String value = ((Any) (statusbarItemList[i].Value))
									.getObject().toString();
							statusItems += value + ",";
						}
						logger.info("StatusItems: " + statusItems);

						// The fetched array replaces the current list directly, so
						// getCurrentControlSets reads Any values from it.
						currentStatus.statusbarItemList = statusbarItemList;

						// save to preference
						IPreferenceStore store = SuperODCPlugin.getInstance()
								.getPreferenceStore();
						if ("" == statusItems)
							statusItems = NO_ITEM_CONFIG;
						switch (currentStatus.docType) {
						case 1:
							store
									.setValue(
											"spreadsheet_StautsBarItem",
											statusItems);
							break;
						case 2:
							store.setValue(
									"Writer_StautsBarItem",
									statusItems);
							break;
						case 3:
							store
									.setValue(
											"presentation_StautsBarItem",
											statusItems);
							break;
						}
						// barStatusChanged() will update change from sodc
						barStatusChanged();

					}

				});
			}

			public void disposing(EventObject obj) {

			}

			// Each listener instance gets its own random id, returned by getOid.
			final String Oid = java.util.UUID.randomUUID().toString();

			public String getOid() {
				return Oid;
			}
		};

		URL[] url = new URL[1];
		url[0] = new URL();
		url[0].Complete = ".uno:SodcDispatcher.StatusBarConfig";

		// Registers for the status bar config command on the office frame; it is called only once
		// per BarStatus, guarded by its isregister flag.
		control.getOfficeFrame().registerStatusListener(listener, url[0]);
		// method exit logger message
		logger.exiting(CLASS_NAME, "registerStatusBarConfigListener");
	}

	/**
	 * Leaves control, sodcMgr and currentStatus null; the methods that read them need the other
	 * constructor.
	 */
	public ToolbarController() {

	}

	/**
	 * Wires the controller to the office control: it creates the listener manager and a blank
	 * BarStatus, and registers for bar status changes and language changes.
	 */
	public ToolbarController(SuperODCControl control) {

		// method entry logger message
		logger.entering(CLASS_NAME, "ToolbarInfo");

		this.control = control;

		if (barenableMgr == null)
			barenableMgr = new BarEnableHelper();

		if (sodcMgr == null)
			sodcMgr = new SODCStateListenerManager();

		if (currentStatus == null)
			currentStatus = new BarStatus();

		// A null payload only recomputes the bars; a BarStatus payload replaces currentStatus
		// first.
		StatusChangeListener sclr = new StatusChangeListener() {

			public void statusChanged(int EventId, Object object) {

				if (object == null) {
					barStatusChanged();
				} else {
					currentStatus = (BarStatus) object;
					// first bar change
					if (currentStatus.docType != -1
							&& !currentStatus.isregister) {
						registerStatusBarConfigListener();
						currentStatus.isregister = true;
					}

					// While inactive, the first status only precomputes the sets, since
					// barStatusChanged returns at once; this gives ShowBars and HideBars a set to
					// work on later.
					if (!isActive
							&& (currentcontrolSets == null || currentcontrolSets
									.isEmpty()))
						currentcontrolSets = getCurrentControlSets();

					barStatusChanged();
				}
			}
		};

		control.getBarStatusManager().addStatusChangeListener(
				64, sclr);

		logger.exiting(CLASS_NAME, "ToolbarInfo"); //$NON-NLS-1$

		// A language change recomputes the bars so labels and language-dependent object bars
		// follow.
		NotifyListener lcl = new NotifyListener() {

			public void statusChanged() {
				barStatusChanged();
			}
		};

		control.getBarStatusManager().addlanguageChangeListener(lcl);
	}

	/**
	 * Hides every grouped control set, but only when the given perspective id starts with
	 * com.ibm.productivity.tools.
	 */
	public static void hideAllSODCToolbars(IWorkbenchWindow window,
			IPerspectiveDescriptor perspective) {

		if (!isSODCPerspective(perspective))
			return;

		ControlSetHelper helper = ControlSetHelper.getInstance();
		String[] currentcontrolSets = helper.getControlSetIds();
		for (int i = 0; i < currentcontrolSets.length; i++) {
			String groupName = getControlSetIdGroup(currentcontrolSets[i]);
			// Sets whose group has no positive bar id are left untouched.
			if (BarEnableHelper.getBarId(groupName) <= 0)
				continue;
			helper.setControlSetVisible(window, currentcontrolSets[i], false,
					false);
		}
		// The final call with a null id follows the hiding, and it is made even when nothing was
		// hidden.
		helper.setControlSetVisible(window, null, false, false);
	}

	/**
	 * Same hiding without the perspective check; the null-id call is only made when at least one
	 * set was hidden.
	 */
	public static void hideAllSODCToolbars(IWorkbenchWindow window) {

		boolean hided = false;

		ControlSetHelper helper = ControlSetHelper.getInstance();
		String[] currentcontrolSets = helper.getControlSetIds();
		for (int i = 0; i < currentcontrolSets.length; i++) {
			String groupName = getControlSetIdGroup(currentcontrolSets[i]);
			if (BarEnableHelper.getBarId(groupName) <= 0)
				continue;
			logger.info("Hiding controlset: " + groupName);
			helper.setControlSetVisible(window, currentcontrolSets[i], false,
					false);
			hided = true;
		}

		if (hided == true)
			helper.setControlSetVisible(window, null, false, false);
	}

	/**
	 * Computes the new sets, and when they equal the current ones only syncs the enabled bits from
	 * the window. Otherwise it hides the dropped sets, shows the new sets and refreshes their
	 * listener state.
	 */
	private void barStatusChanged() {

		if (!isActive)
			return;

		// get new bars
		Set newcontrolSets = getCurrentControlSets();

		if (newcontrolSets != null && currentcontrolSets != null
				&& newcontrolSets.containsAll(currentcontrolSets)
				&& currentcontrolSets.containsAll(newcontrolSets)) {

			// equal bars
			UpdateBarEnabledState(currentcontrolSets);
			return;
		}

		// The current set is first synced into the enabled bits and then reduced to the sets that
		// are no longer needed, e.g. current {A,B} and new {B,C} leaves {A}, so HideBars hides
		// only A.
		if (currentcontrolSets != null && newcontrolSets != null)
			synchronized (currentcontrolSets) {
				UpdateBarEnabledState(currentcontrolSets);
				// update to show and to hide
				currentcontrolSets.removeAll(newcontrolSets);
		}

		HideBars(false);
		
		// The new set replaces the old one and is shown in full, and ShowBars also schedules the
		// listener job.
		currentcontrolSets = newcontrolSets;
		ShowBars(true);

		// update status
		sodcMgr.updateBarStatus(newcontrolSets);
	}

	/**
	 * For each set it applies the resource label for its group and makes it visible when the
	 * group's bit is enabled, otherwise hidden.
	 */
	public void ShowBars(boolean isUpdate) {

		if (currentcontrolSets == null || currentcontrolSets.isEmpty())
			return;

		synchronized (currentcontrolSets) {

			ControlSetHelper helper = ControlSetHelper.getInstance();

			Iterator it = currentcontrolSets.iterator();
			while (it.hasNext()) {
				String id = (String) it.next();

				if (id == null)
					continue;

				// The label key is "toolbarname." plus the lower-cased group, e.g.
				// toolbarname.maintoolbar; when no string is found the label is left as it is.
				String groupID = getControlSetIdGroup(id);
				String groupName = ToolBarActionFactory
						.getResourceString("toolbarname."
								+ groupID.toLowerCase());
				if (groupName != null) {
					helper.setControlSetLabel(currentStatus.window, id,
							groupName);
				}

				if (getBarEnabled(groupID) > 0) {

					helper.setControlSetVisible(currentStatus.window, id, true,
							false);

					// A set that is still not visible after being shown has its label cleared, and
					// UpdateBarEnabledState and HideBars then skip it when copying visibility into
					// the enabled bits.
					if (!helper.isControlSetVisible(currentStatus.window, id)) {
						helper.setControlSetLabel(currentStatus.window, id,
								null);
					}

				} else {
					helper.setControlSetVisible(currentStatus.window, id,
							false, false);
				}

			}

			// refresh perspective
			if (isUpdate)
				helper
						.setControlSetVisible(currentStatus.window, null,
								false, true);
		}

		// The listener job is scheduled after every show, even when isUpdate is false.
		addBarListeners();
	}

	/**
	 * Hides and unlabels every set in currentcontrolSets; in the SODC perspective it first stores
	 * each labelled non-status bar's visibility in the enabled bits, so a bar the user closed
	 * stays disabled.
	 */
	public void HideBars(boolean isUpdate) {

		if (currentcontrolSets == null || currentcontrolSets.isEmpty())
			return;

		synchronized (currentcontrolSets) {

			boolean bSetBar = isSODCPerspective();
			
			ControlSetHelper helper = ControlSetHelper.getInstance();

			Iterator it = currentcontrolSets.iterator();
			while (it.hasNext()) {
				String id = (String) it.next();

				if (id != null) {

					// Visibility and label are read before hiding, because the hide and the label
					// reset below overwrite both.
					boolean f = helper.isControlSetVisible(
							currentStatus.window, id);
					String label = helper.getControlSetLabel(
							currentStatus.window, id);

					String groupID = getControlSetIdGroup(id);

					if (!groupID.equalsIgnoreCase("statusbar")
							&& label != null && bSetBar)
						setBarEnabled(groupID, f);

					// hide all bars
					helper.setControlSetVisible(currentStatus.window, id,
							false, false);

					helper
							.setControlSetLabel(currentStatus.window, id, null);
				}
			}

			// refresh perspective
			if (isUpdate)
				helper
						.setControlSetVisible(currentStatus.window, null,
								false, false);
		}
	}

	/**
	 * Copies the window's visibility of each labelled, non-status set into the enabled bits; only
	 * in the SODC perspective.
	 */
	private void UpdateBarEnabledState(Set barSet) {

		if (!isSODCPerspective())
			return;

		ControlSetHelper helper = ControlSetHelper.getInstance();

		Iterator it = barSet.iterator();
		while (it.hasNext()) {
			String id = (String) it.next();

			if (id != null) {

				boolean f = helper.isControlSetVisible(currentStatus.window, id);
				String label = helper.getControlSetLabel(currentStatus.window, id);

				String groupID = getControlSetIdGroup(id);

				int changedBar = BarEnableHelper.getBarId(groupID);

				// A set that is visible while its bits are clear gets its listeners re-registered
				// and refreshed; a zero mask gives -1 from getBarEnabled and never matches.
				if (f && getBarEnabled(changedBar) == 0) {
					addBarListeners();
					sodcMgr.updateBarStatus(currentcontrolSets);
				}

				if (!groupID.equalsIgnoreCase("statusbar") && label != null) {
					setBarEnabled(changedBar, f);

				}
			}
		}

	}

	/**
	 * Reports whether the active page of the status window shows a perspective whose id starts
	 * with com.ibm.productivity.tools; any exception, such as a missing page, gives false.
	 */
	private boolean isSODCPerspective() {
		// get current perspective
		String pId = "";
		try {

			pId = currentStatus.window.getActivePage().getPerspective().getId();

			if (!pId.startsWith("com.ibm.productivity.tools"))
				return false;

		} catch (Exception e2) {
			pId = "";
			return false;
		}
		
		return true;
	}

	/**
	 * A null perspective id throws inside the try and gives false.
	 */
	private static boolean isSODCPerspective(IPerspectiveDescriptor perspective) {
		// get current perspective
		String pId = perspective.getId();

		try {

			if (!pId.startsWith("com.ibm.productivity.tools"))
				return false;

		} catch (Exception e2) {
			return false;
		}

		return true;
	}

	

	// special hack to add update item to sodc
	private ArrayList toBeAdded = new ArrayList();

	/**
	 * Schedules one bar recompute on the UI thread for each id that is not already pending, so
	 * repeated calls with the same id before the recompute runs cause no extra work.
	 */
	public void newBarItemAdded(String id) {

		// already in list
		for (int i = 0; i < toBeAdded.size(); i++) {
			if (toBeAdded.get(i).equals(id))
				return;
		}

		toBeAdded.add(id);

		// update status,show bar and listener
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				barStatusChanged();
				// The pending list is cleared after the recompute, so a later call with the same
				// id schedules it again.
				toBeAdded.clear();
			}
		});
	}

}
