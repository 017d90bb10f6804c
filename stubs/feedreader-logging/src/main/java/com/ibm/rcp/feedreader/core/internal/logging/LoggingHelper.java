// Stand-in for the platform's feed reader logging helper: the members 032 calls, over java.util.logging.
package com.ibm.rcp.feedreader.core.internal.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingHelper {

	private final Logger logger;

	public LoggingHelper(String name) {
		logger = Logger.getLogger(name);
	}

	public void logTraceEnter(String className, String method) {
		logger.entering(className, method);
	}

	public void logTraceExit(String className, String method) {
		logger.exiting(className, method);
	}

	public void printStackTrace(String className, String method, Exception e) {
		logger.logp(Level.SEVERE, className, method, e.getMessage(), e);
	}
}
