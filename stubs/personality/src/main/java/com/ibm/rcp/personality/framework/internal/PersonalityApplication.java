// Stand-in part of the platform's personality framework: the application. It creates the workbench with the
// personality workbench advisor. When another run of the program holds the instance area, this run hands
// its arguments to that run (OpenRequests) and ends.
package com.ibm.rcp.personality.framework.internal;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class PersonalityApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = Platform.getApplicationArgs();
		Location instance = Platform.getInstanceLocation();
		boolean locked = false;
		if (instance != null && instance.getURL() != null) {
			locked = instance.lock();
			if (!locked) {
				if (OpenRequests.send(instance, args)) {
					Personalities.log("Arguments handed to the running program"); //$NON-NLS-1$
					return EXIT_OK;
				}
				Personalities.log("The instance area " + instance.getURL() + " is in use"); //$NON-NLS-1$ //$NON-NLS-2$
				return EXIT_OK;
			}
		}
		Personalities.chooseMainPersonality(args);
		Display display = PlatformUI.createDisplay();
		OpenRequests requests = locked ? OpenRequests.listen(instance, display) : null;
		try {
			context.applicationRunning();
			int code = PlatformUI.createAndRunWorkbench(display, new PersonalityWorkbenchAdvisor());
			return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			if (requests != null)
				requests.close();
			display.dispose();
			if (locked)
				instance.release();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		display.syncExec(() -> {
			if (!display.isDisposed())
				workbench.close();
		});
	}
}
