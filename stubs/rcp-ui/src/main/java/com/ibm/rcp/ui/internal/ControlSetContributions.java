// Stand-in for the platform's control-set contributions (extension point com.ibm.rcp.ui.controlSets): each
// <controlSet> becomes a tool bar of every workbench window's cool bar whose id is the control set's id (the id
// ControlSetHelper shows and hides it by); its <control class="..."> items (ISContributionItem) fill one SToolBar.
// Started through org.eclipse.ui.startup; control sets contributed to the registry later reach the open windows too.
package com.ibm.rcp.ui.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.swt.swidgets.SToolBar;

public class ControlSetContributions implements IStartup, IWindowListener, IRegistryChangeListener {

	private static final String NAMESPACE = "com.ibm.rcp.ui"; //$NON-NLS-1$
	private static final String POINT = "controlSets"; //$NON-NLS-1$

	public void earlyStartup() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(new Runnable() {
			public void run() {
				workbench.addWindowListener(ControlSetContributions.this);
				Platform.getExtensionRegistry().addRegistryChangeListener(ControlSetContributions.this, NAMESPACE);
				IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
				for (int i = 0; i < windows.length; i++)
					windowOpened(windows[i]);
			}
		});
	}

	public void windowOpened(IWorkbenchWindow window) {
		add(window, Platform.getExtensionRegistry().getConfigurationElementsFor(NAMESPACE, POINT));
	}

	public void registryChanged(IRegistryChangeEvent event) {
		IExtensionDelta[] deltas = event.getExtensionDeltas(NAMESPACE, POINT);
		final List added = new ArrayList();
		for (int i = 0; i < deltas.length; i++) {
			if (deltas[i].getKind() == IExtensionDelta.ADDED)
				added.addAll(java.util.Arrays.asList(deltas[i].getExtension().getConfigurationElements()));
		}
		if (added.isEmpty() || !PlatformUI.isWorkbenchRunning())
			return;
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
				for (int i = 0; i < windows.length; i++)
					add(windows[i], (IConfigurationElement[]) added.toArray(new IConfigurationElement[added.size()]));
			}
		});
	}

	private void add(IWorkbenchWindow window, IConfigurationElement[] controlSets) {
		if (!(window instanceof WorkbenchWindow))
			return;
		ICoolBarManager coolBar = ((WorkbenchWindow) window).getActionBars().getCoolBarManager();
		for (int i = 0; i < controlSets.length; i++) {
			String id = controlSets[i].getAttribute("id"); //$NON-NLS-1$
			if (!"controlSet".equals(controlSets[i].getName()) || id == null || coolBar.find(id) != null) //$NON-NLS-1$
				continue;
			ToolBarManager bar = new ToolBarManager(SWT.FLAT);
			bar.add(new Controls(id, controlSets[i].getChildren("control"))); //$NON-NLS-1$
			ToolBarContributionItem item = new ToolBarContributionItem(bar, id);
			item.setVisible(!"false".equals(controlSets[i].getAttribute("visible"))); //$NON-NLS-1$ //$NON-NLS-2$
			coolBar.add(item);
		}
		coolBar.update(true);
	}

	public void windowActivated(IWorkbenchWindow window) {
	}

	public void windowDeactivated(IWorkbenchWindow window) {
	}

	public void windowClosed(IWorkbenchWindow window) {
	}

	/** The controls of one control set, filled into one SToolBar. */
	static class Controls extends ControlContribution {

		private final IConfigurationElement[] controls;

		Controls(String id, IConfigurationElement[] controls) {
			super(id + ".controls"); //$NON-NLS-1$
			this.controls = controls;
		}

		protected Control createControl(Composite parent) {
			SToolBar bar = new SToolBar(parent, SWT.FLAT);
			for (int i = 0; i < controls.length; i++) {
				try {
					Object item = controls[i].createExecutableExtension("class"); //$NON-NLS-1$
					if (item instanceof ISContributionItem)
						((ISContributionItem) item).fill(bar, bar.getItemCount());
				} catch (CoreException e) {
					RCPUIPlugin.getDefault().getLog().log(e.getStatus());
				}
			}
			return bar;
		}
	}
}
