/*
 * Fixes the office process settings once, in the constructor: the absolute profile folder, its
 * file URI used as identifier, the port, and a copy of this process's environment with
 * SAL_USE_VCLPLUGIN set to "gen" unless already set. The getters build the soffice command-line
 * arguments and the UNO connection parts from these values. Both the launch arguments and the
 * connection parts use the same port, so the process started and the socket reached match.
 */
package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.core.service.ConfigurationService;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The settings of the office process the program starts and reaches on this machine: the office
 * installation (system property com.ibm.productivity.tools.core.officePath, by default
 * /usr/lib/libreoffice/program), a socket on localhost (port from system property
 * com.ibm.productivity.tools.core.officePort, else a free one), its own user profile in the
 * given folder, and this process's environment with the office's X11 window plug-in.
 */
public class OfficeConfigurationService implements ConfigurationService {

	public static final String PROPERTY_PATH = "com.ibm.productivity.tools.core.officePath"; //$NON-NLS-1$

	public static final String PROPERTY_PORT = "com.ibm.productivity.tools.core.officePort"; //$NON-NLS-1$

	private final String userDir;

	private final String port;

	/** The URL of the office's user profile: one office runs per profile. */
	private final String identifier;

	/**
	 * Copied from System.getenv when the object is created; later changes to this process's
	 * environment are not seen.
	 */
	private final Map environment = new HashMap(System.getenv());

	public OfficeConfigurationService(File userDir) throws IOException {
		this.userDir = userDir.getAbsolutePath();
		userDir.mkdirs(); // its URL then ends in '/' on every start
		identifier = userDir.getAbsoluteFile().toURI().toString();
		String configured = System.getProperty(PROPERTY_PORT);
		if (configured != null) {
			port = configured;
		} else {
			// Port 0 makes the system choose a free port, and the socket is closed again so the
			// office can bind that port itself.
			ServerSocket socket = new ServerSocket(0);
			port = String.valueOf(socket.getLocalPort());
			socket.close();
		}
		// A value the user set is kept; only a missing one gets "gen".
		if (!environment.containsKey("SAL_USE_VCLPLUGIN")) //$NON-NLS-1$
			environment.put("SAL_USE_VCLPLUGIN", "gen"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getApplicationPath() {
		return System.getProperty(PROPERTY_PATH, "/usr/lib/libreoffice/program"); //$NON-NLS-1$
	}

	public String getExecFileName() {
		return "soffice"; //$NON-NLS-1$
	}

	public String getLocale() {
		return Locale.getDefault().toString();
	}

	public boolean isLocaleChanged() {
		return false;
	}

	public String getUserDir() {
		return userDir;
	}

	/**
	 * The live map is returned, so changes to it show up in later getSystemEnvironments results.
	 */
	public Map getEnviroments() {
		return environment;
	}

	public String[] getSystemEnvironments() {
		// Each entry becomes "NAME=value", the form a process environment array takes.
		String[] result = new String[environment.size()];
		Iterator it = environment.entrySet().iterator();
		for (int i = 0; it.hasNext(); i++) {
			Map.Entry entry = (Map.Entry) it.next();
			result[i] = entry.getKey() + "=" + entry.getValue(); //$NON-NLS-1$
		}
		return result;
	}

	public String getSystemEnvironment(String name) {
		return (String) environment.get(name);
	}

	public String[] getStartServiceParameter() {
		// With port 2002 the first argument is "--accept=socket,host=localhost,port=2002;urp;".
		// The profile URI in the last argument gives the office its own user installation.
		return new String[] { "--accept=" + getConnectionType() + ",host=localhost,port=" + port + ";" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ getConnectionProtocol() + ";", "--norestore", "--nologo", "--nodefault", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"-env:UserInstallation=" + identifier }; //$NON-NLS-1$
	}

	public String[] getConnectionUNOUrl() {
		// The same parts without separators, for example "socket,host=localhost,port=2002", "urp"
		// and "StarOffice.ServiceManager".
		return new String[] { getConnectionType() + ",host=localhost,port=" + port, getConnectionProtocol(), //$NON-NLS-1$
				getInitialObject() };
	}

	public String getConnectionType() {
		return "socket"; //$NON-NLS-1$
	}

	public String getConnectionProtocol() {
		return "urp"; //$NON-NLS-1$
	}

	public String getConnectionPort() {
		return port;
	}

	public String getInitialObject() {
		return "StarOffice.ServiceManager"; //$NON-NLS-1$
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getStartupTime() {
		return 60;
	}
}
