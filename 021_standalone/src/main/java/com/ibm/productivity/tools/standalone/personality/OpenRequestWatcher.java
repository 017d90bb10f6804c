/*
 * Runs once per class loader before the main window opens. It opens the splash, adds a one-shot
 * window listener that closes the splash when the first workbench window opens, and registers this
 * object as an OSGi EventHandler for OPEN_TOPIC. Each event becomes an OpenEvent for the
 * Launcher's listeners; its arguments then go through ArgumentsHelper.process with false. Events
 * can arrive only after preStandaloneOpen has registered the handler.
 */
package com.ibm.productivity.tools.standalone.personality;

import com.ibm.productivity.tools.baseshell.ArgumentsHelper;
import com.ibm.productivity.tools.baseshell.StandaloneWatcher;

import java.util.Hashtable;

import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/**
 * Shows the splash while the program starts, until the main window opens, and takes the open
 * requests of later starts of the program. The platform hands a later start's
 * arguments to the running program as an event on the UI thread; the Launcher's open listeners are
 * notified with them, and they are processed as the arguments of a start are.
 */
public class OpenRequestWatcher implements StandaloneWatcher, EventHandler {

	/** Topic of the platform's event that carries the arguments of a later start. */
	static final String OPEN_TOPIC = "com/ibm/rcp/personality/framework/OPEN"; //$NON-NLS-1$

	/**
	 * Checked and set under the class lock, so a second watcher or a second call never opens
	 * another splash or registers the handler twice.
	 */
	private static boolean registered = false;

	/**
	 * Shows the splash and starts taking open requests before the standalone main window opens.
	 */
	public void preStandaloneOpen() {
		synchronized (OpenRequestWatcher.class) {
			if (registered)
				return;
			registered = true;
		}
		SplashWindow.getInstance().open();
		PlatformUI.getWorkbench().addWindowListener(new IWindowListener() {
			public void windowOpened(IWorkbenchWindow window) {
				// The listener removes itself, so windows opened later do not reach it.
				PlatformUI.getWorkbench().removeWindowListener(this);
				SplashWindow.getInstance().close();
			}
			public void windowActivated(IWorkbenchWindow window) { }
			public void windowDeactivated(IWorkbenchWindow window) { }
			public void windowClosed(IWorkbenchWindow window) { }
		});
		Hashtable properties = new Hashtable();
		properties.put(EventConstants.EVENT_TOPIC, OPEN_TOPIC);
		// The topic property limits delivery to OPEN_TOPIC. The service belongs to this bundle's
		// context, so OSGi unregisters it when the bundle stops.
		FrameworkUtil.getBundle(getClass()).getBundleContext().registerService(EventHandler.class.getName(), this, properties);
	}

	public void handleEvent(Event request) {
		OpenEvent event = new OpenEvent();
		// getProperty returns null when the event has no window property, as in the test.
		event.window = (IWorkbenchWindow) request.getProperty("window"); //$NON-NLS-1$
		event.args = (String[]) request.getProperty("args"); //$NON-NLS-1$
		// The listeners see the event before the arguments are processed.
		Launcher.getLauncher().notifyListeners(event);
		ArgumentsHelper.process(event.args, false);
	}
}
