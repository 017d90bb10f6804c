/*
 * Connects through the plug-in's connection service, gets the office Desktop as a component loader
 * and loads the stored help URL into a new frame.
 */
package com.ibm.productivity.tools.core.viewer.internal;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens a page of the office help (a vnd.sun.star.help URL) in the office process.
 */
public class HelpRunnable implements Runnable {

	private static final Logger logger = Logger.getLogger(HelpRunnable.class.getPackage().getName());

	private final String url;

	public HelpRunnable(String url) {
		this.url = url;
	}

	public void run() {
		try {
			ConnectionService service = SuperODCPlugin.getDefault().getConnectionService();
			XMultiServiceFactory factory = service.connect();
			XComponentLoader loader = UnoRuntime.queryInterface(XComponentLoader.class,
					factory.createInstance("com.sun.star.frame.Desktop")); //$NON-NLS-1$
			// The "_blank" target opens the page in a new office frame, with no load arguments.
			loader.loadComponentFromURL(url, "_blank", 0, new PropertyValue[0]); //$NON-NLS-1$
		} catch (Exception e) {
			// Any exception, including a failed connection, is logged as a warning with the URL,
			// so none escapes run.
			logger.log(Level.WARNING, "Cannot open help " + url, e); //$NON-NLS-1$
		}
	}
}
