/*
 * Bundle activator that waits on a background thread for the trigger file named by
 * exitdriver.trigger. Once that file exists, the UI thread finds the Exit action in the first
 * workbench window's File menu, runs it as a menu selection would and reports on standard output.
 * The nested Splash watcher is called before the standalone main window opens. It remembers a
 * visible shell that has a background image and checks by screen capture that the image is really
 * drawn. It then registers as a window listener to report whether that shell was disposed once the
 * main window opened.
 */
package office.client.product;

import com.ibm.productivity.tools.baseshell.StandaloneWatcher;

import java.io.File;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Test bundle put into the program by ProgramStartTest: once the file named by system property
 * "exitdriver.trigger" exists, it selects File > Exit of the first workbench window, as a user would.
 * Its standalone watcher (Splash) tells whether the splash shows before the main window opens and is
 * gone once it has opened.
 */
public class ExitDriver implements BundleActivator {

	/**
	 * Set by stop on the framework's thread and read by the polling thread, hence volatile; once
	 * it is set, the thread ends without selecting Exit.
	 */
	private volatile boolean stopped;

	public void start(BundleContext context) {
		final File trigger = new File(System.getProperty("exitdriver.trigger"));
		Thread thread = new Thread(() -> {
			// Polls every 200 ms; stop ends the wait even if the trigger never appears.
			while (!stopped && !trigger.exists())
				sleep();
			// Checked again so that a stop during the last sleep does not exit; the selection is
			// queued with asyncExec because workbench actions run on the UI thread.
			if (!stopped)
				PlatformUI.getWorkbench().getDisplay().asyncExec(ExitDriver::selectExit);
		}, "exit driver");
		// Daemon, so a thread still waiting for the trigger never keeps the VM alive.
		thread.setDaemon(true);
		thread.start();
	}

	public void stop(BundleContext context) {
		stopped = true;
	}

	private static void selectExit() {
		// Only the first window is searched; the cast to the internal WorkbenchWindow gives access
		// to its menu manager.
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

	/** Watches the splash: a shown shell whose background image is on the screen, after the program's watchers ran. */
	public static class Splash implements StandaloneWatcher, IWindowListener {

		private Shell splash;

		/**
		 * Scans every shell of the current display; if several qualify, the last one wins.
		 */
		public void preStandaloneOpen() {
			for (Shell shell : Display.getCurrent().getShells())
				if (shell.isVisible() && shell.getBackgroundImage() != null)
					splash = shell;
			// The splash counts as shown only when the screen also shows its background image at
			// its centre, not merely when the shell is visible.
			System.out.println("exit driver: splash " + (splash != null && onScreen(splash) ? "shown" : "not shown") + " before the main window opens");
			PlatformUI.getWorkbench().addWindowListener(this);
		}

		public void windowOpened(IWorkbenchWindow window) {
			// Removed at the first window opening, so the report prints once.
			PlatformUI.getWorkbench().removeWindowListener(this);
			// A splash that was never found is reported as not closed.
			System.out.println("exit driver: splash " + (splash != null && splash.isDisposed() ? "closed" : "not closed") + " when the main window opened");
		}

		/** Whether the screen shows the shell's background image at the shell's middle. */
		private static boolean onScreen(Shell shell) {
			Rectangle bounds = shell.getBounds();
			Image screen = new Image(shell.getDisplay(), 1, 1);
			GC gc = new GC(shell.getDisplay());
			// Copies the single screen pixel at the shell's centre into a 1x1 image; for example,
			// bounds at 100,50 of size 400x300 read screen point 300,200, which is compared with
			// image pixel 200,150.
			gc.copyArea(screen, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
			gc.dispose();
			ImageData seen = screen.getImageData(), image = shell.getBackgroundImage().getImageData();
			screen.dispose();
			// Both pixels are turned into RGB through their own palettes, so a screen and an image
			// of different pixel formats still compare by colour.
			return seen.palette.getRGB(seen.getPixel(0, 0)).equals(image.palette.getRGB(image.getPixel(bounds.width / 2, bounds.height / 2)));
		}

		public void windowActivated(IWorkbenchWindow window) {
		}

		public void windowDeactivated(IWorkbenchWindow window) {
		}

		public void windowClosed(IWorkbenchWindow window) {
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			// Restores the interrupt flag rather than discarding it.
			Thread.currentThread().interrupt();
		}
	}
}
