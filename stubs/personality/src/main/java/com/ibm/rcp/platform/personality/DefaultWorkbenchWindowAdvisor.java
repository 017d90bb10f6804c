// Stand-in for the platform's com.ibm.rcp.platform.personality.DefaultWorkbenchWindowAdvisor: the window
// advisor of a personality. It shows the menu bar, cool bar, switcher (perspective bar) and status line,
// titles the window with the product name, tags the shell with the window's personality id, asks
// registerTitleListener before the window's page opens and doLogin when the window opens, hands the window's closing
// views to the switcher and asks the shutdown listeners before the window closes.
package com.ibm.rcp.platform.personality;

import com.ibm.rcp.personality.framework.internal.Activator;
import com.ibm.rcp.platform.RcpPlatform;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.WorkbenchWindow;

public class DefaultWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor implements IPlatformPersonality {

	/** Key of the window's personality id in the window configurer's data and the shell's data. */
	public static final String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$

	protected IActionBarConfigurer actionBarConfigurer;

	public DefaultWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	/** The id of this window's personality, as the framework set it in the configurer's data. */
	public String getPersonalityId() {
		return (String) getWindowConfigurer().getData(PERSONALITY_ID);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		actionBarConfigurer = configurer;
		return new DefaultActionBarAdvisor(this, configurer);
	}

	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setShowMenuBar(true);
		configurer.setShowCoolBar(getToolbarExists());
		configurer.setShowPerspectiveBar(getShowSwitcher());
		configurer.setShowStatusLine(true);
		configurer.setShowProgressIndicator(true);
		IProduct product = Platform.getProduct();
		if (product != null && product.getName() != null)
			configurer.setTitle(product.getName());
		registerTitleListener(); // the window's page opens after preWindowOpen
	}

	/** Eclipse 4.x no longer calls createWindowContents, so it is called once the shell exists. */
	public void postWindowCreate() {
		createWindowContents(getWindowConfigurer().getWindow().getShell());
	}

	public void createWindowContents(Shell shell) {
		super.createWindowContents(shell);
		shell.setData(PERSONALITY_ID, getPersonalityId());
	}

	public void postWindowOpen() {
		IWorkbenchWindow window = getWindowConfigurer().getWindow();
		IStatus status = doLogin(window);
		if (!status.isOK()) {
			ILog.of(DefaultWorkbenchWindowAdvisor.class).log(status);
			window.close();
			return;
		}
		window.getPartService().addPartListener(Activator.getSwitcher().viewCloser);
		ILog.of(DefaultWorkbenchWindowAdvisor.class).info("Window opened: personality " + getPersonalityId() //$NON-NLS-1$
				+ ", advisor " + getClass().getName() + ", title \"" + window.getShell().getText() + "\", menus " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ (window.getShell().getMenuBar() == null ? "[]" : describe(((WorkbenchWindow) window).getMenuManager(), 2))); //$NON-NLS-1$
	}

	/**
	 * Before a window closes, the shutdown listeners are asked about its personality; the last window's
	 * close shuts the workbench down, where the workbench advisor asks them.
	 */
	public boolean preWindowShellClose() {
		if (PlatformUI.getWorkbench().isClosing() || PlatformUI.getWorkbench().getWorkbenchWindowCount() <= 1)
			return true;
		return RcpPlatform.handlePersonalityShutdown(getPersonalityId());
	}

	/** Signs the user in to the window; the window closes unless the status is OK. */
	protected IStatus doLogin(IWorkbenchWindow window) {
		return Status.OK_STATUS;
	}

	/** Lets the personality keep the window title in step with its parts; nothing by default. */
	protected void registerTitleListener() {
	}

	/** Whether the window has a cool bar. */
	public boolean getToolbarExists() {
		return true;
	}

	/** Whether the window shows the perspective switcher. */
	public boolean getShowSwitcher() {
		return true;
	}

	/** Whether the window has a Window menu. */
	public boolean getWindowMenuExists() {
		return true;
	}

	private static String describe(IMenuManager menu, int depth) {
		StringBuilder text = new StringBuilder("["); //$NON-NLS-1$
		IContributionItem[] items = menu.getItems();
		for (int i = 0; i < items.length; i++) {
			String label = null;
			if (items[i] instanceof MenuManager) {
				label = ((MenuManager) items[i]).getMenuText();
				if (depth > 1)
					label += describe((MenuManager) items[i], depth - 1);
			} else if (items[i] instanceof org.eclipse.jface.action.ActionContributionItem) {
				label = ((org.eclipse.jface.action.ActionContributionItem) items[i]).getAction().getText();
			} else if (items[i].isGroupMarker() || items[i].isSeparator()) {
				continue;
			} else {
				label = items[i].getId();
			}
			if (label == null || !items[i].isVisible())
				continue;
			if (text.length() > 1)
				text.append(", "); //$NON-NLS-1$
			text.append(label.replace("&", "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return text.append(']').toString();
	}
}
