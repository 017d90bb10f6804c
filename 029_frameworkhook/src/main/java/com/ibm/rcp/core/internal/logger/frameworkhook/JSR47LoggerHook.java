/*
 * Routes OSGi framework logging into java.util.logging instead of the usual log file. addHooks
 * installs the class as an adaptor hook, createFrameworkLog hands the same object out as the
 * framework log, and frameworkStart registers the adaptor's framework log as a service. Framework
 * events become log entries, and each entry goes through the inherited writeLog path to
 * writeEntry, which builds a LogRecord and sends it to a logger named after the entry. The first
 * entry of a session is preceded by a CONFIG summary of the build, JVM, platform and arguments.
 * setWriter, setFile, setConsoleLog and close do nothing.
 */
package com.ibm.rcp.core.internal.logger.frameworkhook;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URLConnection;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.adaptor.EclipseLog;
import org.eclipse.core.runtime.internal.adaptor.EclipseEnvironmentInfo;
import org.eclipse.osgi.baseadaptor.BaseAdaptor;
import org.eclipse.osgi.baseadaptor.HookConfigurator;
import org.eclipse.osgi.baseadaptor.HookRegistry;
import org.eclipse.osgi.baseadaptor.hooks.AdaptorHook;
import org.eclipse.osgi.framework.internal.core.FrameworkProperties;
import org.eclipse.osgi.framework.log.FrameworkLog;
import org.eclipse.osgi.framework.log.FrameworkLogEntry;
import org.eclipse.osgi.internal.baseadaptor.AdaptorUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkEvent;

public class JSR47LoggerHook extends EclipseLog implements HookConfigurator, AdaptorHook, FrameworkLog {

	/**
	 * Set by initialize and read in frameworkStart, so initialize must run first.
	 */
	BaseAdaptor adaptor;

	/**
	 * Package name, used as the fallback logger name and as the source class of the session
	 * summary.
	 */
	private static final String PKG = JSR47LoggerHook.class.getPackage().getName();
	/**
	 * logger for framework log hook
	 */
	private static Logger _logger = Logger.getLogger(PKG);

	public void initialize(BaseAdaptor adaptor) {
		this.adaptor = adaptor;
	}

	public void frameworkStart(BundleContext context) throws BundleException {

		// Publishes the adaptor's framework log as a FrameworkLog service so other bundles can
		// look it up.
		AdaptorUtil.register(FrameworkLog.class.getName(), adaptor.getFrameworkLog(), context);
	}

	public void frameworkStop(BundleContext context) throws BundleException {

		// nothing for now
	}

	public void frameworkStopping(BundleContext context) {

		// nothing for now
	}

	public void addProperties(Properties properties) {

	}

	public URLConnection mapLocationToURLConnection(String s) throws IOException {

		return null;
	}

	public void handleRuntimeError(Throwable t) {

	}

	public boolean matchDNChain(String pattern, String[] dnChain) {

		return false;
	}

	public FrameworkLog createFrameworkLog() {

		return this;
	}

	public void addHooks(HookRegistry hookregistry) {

		hookregistry.addAdaptorHook(this);
	}

	/**
	 * Any exception while reading the build and Java properties is swallowed, so the lines
	 * gathered before it are kept and the platform lines still follow. java.fullversion is
	 * preferred; only when it is absent are java.version and java.vendor written instead.
	 */
	protected void writeSession() {

		StringBuffer sbuffer = new StringBuffer();
		try {
			String s = "eclipse.buildId";
			String s1 = FrameworkProperties.getProperty(s, "unknown");
			sbuffer.append(s).append("=").append(s1).append("\n");
			s = "java.fullversion";
			s1 = System.getProperty(s);
			if (s1 == null) {
				s = "java.version";
				s1 = System.getProperty(s);
				sbuffer.append(s).append("=").append(s1).append("\n");
				s = "java.vendor";
				s1 = System.getProperty(s);
				sbuffer.append(s).append("=").append(s1).append("\n");
			} else {
				sbuffer.append(s).append("=").append(s1).append("\n");
			}
		} catch (Exception _ex) {
		}
		EclipseEnvironmentInfo eclipseenvironmentinfo = EclipseEnvironmentInfo.getDefault();
		sbuffer.append("BootLoader constants: OS=").append(eclipseenvironmentinfo.getOS());
		sbuffer.append(", ARCH=").append(eclipseenvironmentinfo.getOSArch());
		sbuffer.append(", WS=").append(eclipseenvironmentinfo.getWS());
		sbuffer.append(", NL=").append(eclipseenvironmentinfo.getNL());
		writeArgs("Framework arguments: ", EclipseEnvironmentInfo.getDefault().getNonFrameworkArgs(), sbuffer);
		writeArgs("Command-line arguments: ", EclipseEnvironmentInfo.getDefault().getCommandLineArgs(), sbuffer);

		_logger.logp(Level.CONFIG, PKG, "writeSession", sbuffer.toString());
	}

	public void log(FrameworkEvent frameworkEvent) {

		// An event type not matched below keeps this default type and the ERROR message.
		int type = 4;
		String message = "FrameworkEvent.ERROR";
		switch (frameworkEvent.getType()) {
		case FrameworkEvent.ERROR: // Error
			type = 4;
			message = "FrameworkEvent.ERROR";
			break;

		case FrameworkEvent.PACKAGES_REFRESHED: // Packages refreshed
			type = 1;
			message = "FrameworkEvent.PACKAGES_REFRESHED";
			break;

		case FrameworkEvent.STARTLEVEL_CHANGED: // start level changed.
			type = 1;
			message = "FrameworkEvent.STARTLEVEL_CHANGED";
			break;

		case FrameworkEvent.WARNING: // Warning event.
			type = 2;
			message = "FrameworkEvent.WARNING";
			break;

		case FrameworkEvent.INFO: // Information event.
			type = 1;
			message = "FrameworkEvent.INFO";
			break;

		case FrameworkEvent.STARTED: // Framework was started.
			type = 1;
			message = "FrameworkEvent.STARTED";
			break;
		}

		// The entry name is the bundle's symbolic name, or its location when that is null;
		// writeEntry later uses it as the logger name.
		FrameworkLogEntry entry = new FrameworkLogEntry(frameworkEvent.getBundle().getSymbolicName() == null ? frameworkEvent.getBundle().getLocation()
				: frameworkEvent.getBundle().getSymbolicName(), type, 0, message, 0, frameworkEvent.getThrowable(), null);

		log(entry);
	}

	public void log(FrameworkLogEntry entry) {

		// newSession is inherited; clearing it after the summary means the summary is logged once,
		// before the first entry.
		if (newSession) {
			writeSession();
			newSession = false;
		}

		try {
			// An IOException from writing is dropped, so logging failures never reach the caller.
			writeLog(0, entry);
		} catch (IOException _ex) {

		}
	}

	protected void writeArgs(String s, String args[], StringBuffer buffer) {

		if (args == null || args.length == 0) {
			return;
		}
		buffer.append("\n");
		buffer.append(s);
		for (int i = 0; i < args.length; i++) {
			// The argument after "-password" is masked: {"-password","secret","-clean"} yields "
			// -password (omitted) -clean".
			if (i > 0 && PASSWORD.equals(args[i - 1])) {
				buffer.append(" (omitted)"); //$NON-NLS-1$
			} else {
				buffer.append(" ").append(args[i]);
			}
		}
	}

	protected void writeEntry(int i, FrameworkLogEntry element) throws IOException {

		// ERROR and 8 map to SEVERE, OK to FINEST and INFO to INFO; every other severity becomes
		// WARNING.
		Level level = Level.WARNING;
		switch (element.getSeverity()) {
		case FrameworkLogEntry.ERROR:
		case 8:
			level = Level.SEVERE;
			break;
		case FrameworkLogEntry.OK:
			level = Level.FINEST;
			break;
		case FrameworkLogEntry.INFO:
			level = Level.INFO;
			break;
		default:
			level = Level.WARNING;
		}
		LogRecord record = new LogRecord(level, element.getMessage());
		if (element.getThrowable() != null) {
			record.setThrown(element.getThrowable());
		}
		// Setting empty source names stops LogRecord from inferring a caller on its own.
		record.setSourceClassName("");
		record.setSourceMethodName("");
		String entryName = element.getEntry();
		if (null != entryName) {
			// The entry name becomes the logger name, so handlers and level settings can be
			// configured per bundle; entries without a name go to the package logger.
			record.setLoggerName(entryName);
			Logger entryLogger = Logger.getLogger(entryName);
			entryLogger.log(record);
		} else {
			_logger.log(record);
		}
	}

	protected void writeMessage(FrameworkLogEntry element) throws IOException {
		// do nothing
	}

	protected void writeStack(FrameworkLogEntry element) throws IOException {
		// do nothing
	}

	public void setWriter(Writer writer, boolean flag) {

	}

	public void setFile(File file, boolean flag) throws IOException {

	}

	public File getFile() {

		// The path comes from the system property system.log.file, defaulting to "LogFile"
		// relative to the working directory.
		String logName = System.getProperty("system.log.file", "LogFile"); //$NON-NLS-1$  //$NON-NLS-2$
		return new File(logName);
	}

	public void setConsoleLog(boolean flag) {

	}

	public void close() {

	}

	private static final String PASSWORD = "-password"; //$NON-NLS-1$
}
