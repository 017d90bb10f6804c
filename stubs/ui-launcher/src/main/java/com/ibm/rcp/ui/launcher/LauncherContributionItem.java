// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): an item of the launcher.
// Shown as a menu item; selecting it launches the item through the window's LauncherManager. Subclasses
// give the command parameters (getParameters) and take attributes (addAttribute).
package com.ibm.rcp.ui.launcher;

import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class LauncherContributionItem extends ContributionItem {

	private String label;
	private ImageDescriptor imageDescriptor;
	private Image image;
	private IWorkbenchWindow window;

	public LauncherContributionItem() {
	}

	public void setLabel(String label) { this.label = label; }
	public String getLabel() { return label; }
	public void setImageDescriptor(ImageDescriptor imageDescriptor) { this.imageDescriptor = imageDescriptor; }
	public void setWindow(IWorkbenchWindow window) { this.window = window; }

	/** The window of the item: the one it was given, else the active one. */
	protected IWorkbenchWindow getWindow() {
		if (window == null && PlatformUI.isWorkbenchRunning())
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window;
	}

	/** The parameters of the item's command; none by default. */
	public Parameterization[] getParameters() {
		return null;
	}

	/** Takes an attribute of the item's definition; ignored by default. */
	public void addAttribute(Param param) {
	}

	/** The item's image for the size, from its image descriptor. */
	public Image getImage(int size) {
		if (image == null && imageDescriptor != null)
			image = imageDescriptor.createImage(false);
		return image;
	}

	/** The monitor showing the launch's progress: the window's status line. */
	public IProgressMonitor getProgressMonitor() {
		IWorkbenchWindow w = getWindow();
		if (w instanceof WorkbenchWindow) {
			IStatusLineManager statusLine = ((WorkbenchWindow) w).getActionBars().getStatusLineManager();
			if (statusLine != null)
				return statusLine.getProgressMonitor();
		}
		return new NullProgressMonitor();
	}

	public boolean getAllowLaunchInNewWindow() {
		return true;
	}

	/** Lets the item change the launcher's context menu before it shows. */
	public void menuAboutToShow(IMenuManager manager) {
	}

	public void launch(boolean inNewWindow) throws Exception {
		LauncherManager.getInstance(getWindow()).launch(this, inNewWindow);
	}

	public void fill(Menu menu, int index) {
		MenuItem item = new MenuItem(menu, SWT.PUSH, index < 0 ? menu.getItemCount() : index);
		item.setText(label != null ? label : getClass().getSimpleName());
		Image img = getImage(16);
		if (img != null)
			item.setImage(img);
		item.setEnabled(isEnabled());
		item.addListener(SWT.Selection, e -> {
			try {
				launch(false);
			} catch (Exception ex) {
				org.eclipse.core.runtime.ILog.of(LauncherContributionItem.class).error("Launch failed: " + label, ex); //-NLS-1$
			}
		});
	}

	public void dispose() {
		if (image != null)
			image.dispose();
		image = null;
	}
}
