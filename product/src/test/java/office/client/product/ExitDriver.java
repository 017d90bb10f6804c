package office.client.product;

import java.io.File;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Test bundle put into the program by ProgramStartTest: once the file named by system property
 * "exitdriver.trigger" exists, it selects File > Exit of the first workbench window, as a user would.
 */
public class ExitDriver implements BundleActivator {

	private volatile boolean stopped;

	public void start(BundleContext context) {
		final File trigger = new File(System.getProperty("exitdriver.trigger"));
		Thread thread = new Thread(() -> {
			while (!stopped && !trigger.exists())
				sleep();
			if (!stopped)
				PlatformUI.getWorkbench().getDisplay().asyncExec(ExitDriver::selectExit);
		}, "exit driver");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop(BundleContext context) {
		stopped = true;
	}

	private static void selectExit() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		IMenuManager file = ((WorkbenchWindow) window).getMenuManager().findMenuUsingPath(IWorkbenchActionConstants.M_FILE);
		for (IContributionItem item : file.getItems()) {
			if (item instanceof ActionContributionItem
					&& "org.eclipse.ui.file.exit".equals(((ActionContributionItem) item).getAction().getActionDefinitionId())) {
				System.out.println("exit driver: selecting File > " + ((ActionContributionItem) item).getAction().getText().replace("&", ""));
				((ActionContributionItem) item).getAction().runWithEvent(new org.eclipse.swt.widgets.Event());
				return;
			}
		}
		System.out.println("exit driver: the File menu has no Exit item");
	}

	private static void sleep() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
