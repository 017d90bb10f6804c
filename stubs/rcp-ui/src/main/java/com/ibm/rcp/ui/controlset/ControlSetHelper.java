// Stand-in for the platform's com.ibm.rcp.ui.controlset.ControlSetHelper. A control set is a cool bar item
// (tool bar) of a window; whether it shows is kept on its tool bar in the window's model, which the workbench
// draws (asked before the tool bar is made, it is kept until then). Which control sets a user hid is kept per
// personality in the preferences of bundle com.ibm.rcp.ui (RCPUIPlugin), and restoreState applies it to a window
// once its cool bar is filled.
package com.ibm.rcp.ui.controlset;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.controlset.ControlSetRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.io.IOException;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;

public class ControlSetHelper {

	private static final String HIDDEN_KEY = "hiddenControlSets."; //$NON-NLS-1$
	private static final String PERSONALITY_KEY = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$

	private static final ControlSetHelper instance = new ControlSetHelper();

	public static ControlSetHelper getInstance() {
		return instance;
	}

	private final Map labels = new HashMap();
	private final Map asked = new HashMap(); // the visibility last asked of each window's control set

	private ControlSetHelper() {
	}

	/**
	 * Hides the control sets saved as hidden for the personality. The window's cool bar is filled after
	 * its action bar advisor is created, so the state is applied once the UI thread is free again.
	 */
	public void restoreState(final IWorkbenchWindow window, final String personalityId) {
		final Set hidden = getHidden(personalityId);
		if (hidden.isEmpty())
			return;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				ICoolBarManager coolBar = getCoolBar(window);
				if (coolBar == null)
					return;
				IContributionItem[] items = coolBar.getItems();
				for (int i = 0; i < items.length; i++) {
					if (items[i].getId() != null && hidden.contains(items[i].getId()))
						setControlSetVisible(window, items[i].getId(), false, false);
				}
			}
		});
	}

	/**
	 * Shows or hides a control set of the window; with persist the choice is saved for the window's
	 * personality.
	 */
	public void setControlSetVisible(IWorkbenchWindow window, String controlSetId, boolean visible, boolean persist) {
		if (controlSetId == null) { // no control set: the window's bars are laid out again
			if (window != null && window.getShell() != null)
				window.getShell().layout(true, true);
			return;
		}
		asked.put(Arrays.asList(new Object[] { window, controlSetId }), Boolean.valueOf(visible));
		MUIElement bar = getBar(window, controlSetId);
		if (bar != null)
			bar.setVisible(visible);
		IContributionItem item = visible && bar != null ? getCoolBar(window).find(controlSetId) : null;
		if (item instanceof ToolBarContributionItem) // its controls are put in when it first shows
			((ToolBarContributionItem) item).getToolBarManager().update(true);
		if (persist && window.getShell() != null) {
			String personalityId = (String) window.getShell().getData(PERSONALITY_KEY);
			Set hidden = getHidden(personalityId);
			if (visible)
				hidden.remove(controlSetId);
			else
				hidden.add(controlSetId);
			IPreferenceStore prefs = RCPUIPlugin.getDefault().getPreferenceStore();
			prefs.setValue(HIDDEN_KEY + personalityId, String.join(",", hidden)); //$NON-NLS-1$
			try {
				((IPersistentPreferenceStore) prefs).save();
			} catch (IOException e) {
				// kept in memory; written with the next flush
			}
		}
	}

	/** The ids of all contributed control sets. */
	public String[] getControlSetIds() {
		return new ControlSetRegistry().getControlSetIds();
	}

	public boolean isControlSetVisible(IWorkbenchWindow window, String controlSetId) {
		MUIElement bar = getBar(window, controlSetId);
		return bar != null && bar.isVisible();
	}

	/** Whether a tool bar made for the control set shows: as last asked, else as contributed. */
	public boolean isControlSetVisible(IWorkbenchWindow window, String controlSetId, boolean contributed) {
		Boolean visible = (Boolean) asked.get(Arrays.asList(new Object[] { window, controlSetId }));
		return visible == null ? contributed : visible.booleanValue();
	}

	/** The label a window gives the control set (null when none was set). */
	public String getControlSetLabel(IWorkbenchWindow window, String controlSetId) {
		return (String) labels.get(new ArrayList(Arrays.asList(new Object[] { window, controlSetId })));
	}

	public void setControlSetLabel(IWorkbenchWindow window, String controlSetId, String label) {
		List key = new ArrayList(Arrays.asList(new Object[] { window, controlSetId }));
		if (label == null)
			labels.remove(key);
		else
			labels.put(key, label);
	}

	private Set getHidden(String personalityId) {
		String value = RCPUIPlugin.getDefault().getPreferenceStore().getString(HIDDEN_KEY + personalityId);
		Set hidden = new LinkedHashSet(Arrays.asList(value.split(","))); //$NON-NLS-1$
		hidden.remove(""); //$NON-NLS-1$
		return hidden;
	}

	/** The tool bar of the control set in the window's model, null when it has none. */
	private MUIElement getBar(IWorkbenchWindow window, String controlSetId) {
		if (!(window instanceof WorkbenchWindow))
			return null;
		return window.getService(EModelService.class).find(controlSetId, ((WorkbenchWindow) window).getModel());
	}

	private ICoolBarManager getCoolBar(IWorkbenchWindow window) {
		if (window instanceof WorkbenchWindow)
			return ((WorkbenchWindow) window).getActionBars().getCoolBarManager();
		return null;
	}
}
