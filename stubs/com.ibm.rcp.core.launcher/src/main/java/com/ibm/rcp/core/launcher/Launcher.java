// Stand-in for the platform's com.ibm.rcp.core.launcher.Launcher: the settings the program was started with.
// Only the default text direction (program argument "-dir ltr|rtl") is offered.
package com.ibm.rcp.core.launcher;

import org.eclipse.core.runtime.Platform;

public class Launcher {

	/** The value given after "-dir" on the command line ("rtl" or "ltr"), or null when none was given. */
	public static String getBidiDefault() {
		String[] args = Platform.getCommandLineArgs();
		for (int i = 0; i + 1 < args.length; i++) {
			if ("-dir".equalsIgnoreCase(args[i])) //$NON-NLS-1$
				return args[i + 1];
		}
		return null;
	}
}
