// Stand-in for the platform's control-set contributions (extension point com.ibm.rcp.ui.controlSets): each
// <controlSet> becomes a tool bar of every workbench window's cool bar (of the windows that show one) whose id is
// the control set's id (the id ControlSetHelper shows and hides it by); its <control class="..."> items
// (ISContributionItem) fill one SToolBar.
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
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManagerOverrides;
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
import com.ibm.rcp.ui.controlset.ControlSetHelper;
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
		if (!(window instanceof WorkbenchWindow) || !((WorkbenchWindow) window).getCoolBarVisible())
			return;
		ICoolBarManager coolBar = ((WorkbenchWindow) window).getActionBars().getCoolBarManager();
		for (int i = 0; i < controlSets.length; i++) {
			String id = controlSets[i].getAttribute("id"); //$NON-NLS-1$
			if (!"controlSet".equals(controlSets[i].getName()) || id == null || filled(coolBar.find(id))) //$NON-NLS-1$
				continue;
			MUIElement restored = ((WorkbenchWindow) window).getService(EModelService.class).find(id, ((WorkbenchWindow) window).getModel());
			if (restored != null) // the tool bar of a restored window holds none of its controls: it is made anew
				restored.getParent().getChildren().remove(restored);
			final MUIElement[] model = new MUIElement[1];
			ToolBarManager bar = new ToolBarManager(SWT.FLAT) {
				public void update(boolean force) { // a hidden control set keeps its controls
					if (model[0] == null || model[0].isVisible())
						super.update(force);
				}
			};
			bar.add(new Controls(id, controlSets[i].getChildren("control"))); //$NON-NLS-1$
			coolBar.add(new ToolBarContributionItem(bar, id));
			// the workbench shows a tool bar by its items unless told the visibility is kept, and a hidden one
			// whose items show: its items show while the control set does
			model[0] = ((WorkbenchWindow) window).getService(EModelService.class).find(id, ((WorkbenchWindow) window).getModel());
			model[0].getTags().add("LockVisibility"); //$NON-NLS-1$
			bar.setOverrides(new Shown(window, id));
			// shown as asked before the tool bar was made (a document activated at the start), else as contributed
			ControlSetHelper.getInstance().setControlSetVisible(window, id, ControlSetHelper.getInstance().isControlSetVisible(window, id,
					!"false".equals(controlSets[i].getAttribute("visible"))), false); //$NON-NLS-1$ //$NON-NLS-2$
		}
		coolBar.update(true);
	}

	/** Whether the cool bar item holds a control set's controls (a tool bar of a restored window has none yet). */
	private static boolean filled(IContributionItem item) {
		return item instanceof ToolBarContributionItem
				&& ((ToolBarContributionItem) item).getToolBarManager().find(item.getId() + ".controls") != null; //$NON-NLS-1$
	}

	public void windowActivated(IWorkbenchWindow window) {
	}

	public void windowDeactivated(IWorkbenchWindow window) {
	}

	public void windowClosed(IWorkbenchWindow window) {
	}

	/** The visibility of a control set's controls: that of the control set. */
	static class Shown implements IContributionManagerOverrides {

		private final IWorkbenchWindow window;
		private final String id;

		Shown(IWorkbenchWindow window, String id) {
			this.window = window;
			this.id = id;
		}

		public Boolean getVisible(IContributionItem item) {
			return Boolean.valueOf(ControlSetHelper.getInstance().isControlSetVisible(window, id));
		}

		public Boolean getEnabled(IContributionItem item) {
			return null;
		}

		public Integer getAccelerator(IContributionItem item) {
			return null;
		}

		public String getAcceleratorText(IContributionItem item) {
			return null;
		}

		public String getText(IContributionItem item) {
			return null;
		}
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
