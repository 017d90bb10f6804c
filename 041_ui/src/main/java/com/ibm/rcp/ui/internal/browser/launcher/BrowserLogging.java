/*
 * Static helpers only: the three shorter logp overloads pass null for the missing throwable or
 * parameters to the full one, which builds and logs one LogRecord. The logger is looked up by
 * packageName, so handlers attached to that package's logger receive the records.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logging of the browser launcher: each record goes to the java.util.logging logger of the package that logs
 * it, with the class and method as its source; a message with parameters is a MessageFormat pattern.
 */
public class BrowserLogging {

	public static void logp(Level level, String packageName, String className, String method, String message) {
		logp(level, packageName, className, method, message, null, null);
	}

	public static void logp(Level level, String packageName, String className, String method, String message, Throwable thrown) {
		logp(level, packageName, className, method, message, thrown, null);
	}

	public static void logp(Level level, String packageName, String className, String method, String message, String[] params) {
		logp(level, packageName, className, method, message, null, params);
	}

	public static void logp(Level level, String packageName, String className, String method, String message, Throwable thrown,
			String[] params) {
		Logger logger = Logger.getLogger(packageName);
		// The level is checked before formatting, so a disabled level costs no MessageFormat work.
		if (!logger.isLoggable(level))
			return;
		// The message is formatted only when both it and params are present: "open {0}" with {"x"}
		// becomes "open x"; a null message stays null, and apostrophes in a pattern act as
		// MessageFormat quotes.
		LogRecord record = new LogRecord(level, params == null || message == null ? message : MessageFormat.format(message, (Object[]) params));
		record.setLoggerName(packageName);
		record.setSourceClassName(className);
		record.setSourceMethodName(method);
		record.setThrown(thrown);
		logger.log(record);
	}
}
