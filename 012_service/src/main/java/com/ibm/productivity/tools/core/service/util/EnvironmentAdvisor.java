/*
 * Decides once, at class load, whether os.name starts with "Windows", then serves the matching
 * file-path separator and environment-list delimiter through static getters.
 */
package com.ibm.productivity.tools.core.service.util;

public class EnvironmentAdvisor {
	
	private static boolean isWindowsOS = false;
	private static String pathSeparator = "/";
	private static String envDelimiter = ":";
	
	static {
		isWindowsOS = System.getProperty ("os.name").startsWith ("Windows");
		// Windows gets backslash and semicolon; any other OS name keeps slash and colon.
		if (isWindowsOS) {
			pathSeparator = "\\";
			envDelimiter = ";";
		} else {
			pathSeparator = "/";
			envDelimiter = ":";
		}
	}
	
	public static boolean isWindowsOS() {
		return isWindowsOS;
	};
	
	public static String getPathSeparator() {
		return pathSeparator;
	}
	
	public static String getEnvDelimiter() {
		return envDelimiter;
	}
	
}
