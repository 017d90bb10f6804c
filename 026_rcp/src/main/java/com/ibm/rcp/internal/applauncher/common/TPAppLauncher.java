/*
 * Gives callers a front end to the shared launcher: a file path is handed over with the default
 * style, no extra data and whatever window was set beforehand.
 */
package com.ibm.rcp.internal.applauncher.common;

import com.ibm.rcp.internal.applauncher.messages.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchWindow;

public class TPAppLauncher {

	private Logger _logger = Logger
			.getLogger("com.ibm.rcp.applauncher.gtk.linux.x86");

	private final static String _packageName = (TPAppLauncher.class).getPackage().getName() ;

	private final static String _clazzName = (TPAppLauncher.class).getName() ;

	private IWorkbenchWindow window;

	private TPAppLauncher() {
	}
	
	public boolean launchDefault(String strFile) {
		boolean result = false;
		try {
			result = TPAppLauncherImpl.getInstance().run(strFile,
					TPAppLauncherImpl.STYLE_DEFAULT, null, window);
		} catch (Exception e) {
			// Any failure is logged at SEVERE with the file path bound into the message and
			// reported as false instead of propagating.
			_logger.logp(
					Level.SEVERE,
					new StringBuffer(_packageName).append(".").append(_clazzName).toString(),
					"launchDefault",
					NLS.bind(Messages.CWPNL3008E, new String[]{strFile}),
					e);
			return false;
		}
		return result;
	}
	
	public void setWindow(IWorkbenchWindow window) {
		this.window = window;
	}

	public synchronized static TPAppLauncher getLauncher() {
		// Each call returns a new launcher, so a window set on one instance never carries over to
		// another.
		return new TPAppLauncher();
	}
}
