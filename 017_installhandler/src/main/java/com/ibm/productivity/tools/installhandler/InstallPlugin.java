/*
 * Holds the identifier string that names this plug-in's logger.
 */
package com.ibm.productivity.tools.installhandler;

public class InstallPlugin{
	public static final String ID = "com.ibm.productivity.tools.installhandler"; //$NON-NLS-1$
}
