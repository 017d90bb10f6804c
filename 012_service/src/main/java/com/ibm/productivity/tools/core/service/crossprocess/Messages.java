/*
 * Binds each public static String field to the key of the same name in the crossprocess core
 * message bundle through NLS when the class loads.
 */
package com.ibm.productivity.tools.core.service.crossprocess;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static String BUNDLE_NAME = "com.ibm.productivity.tools.core.service.crossprocess.core"; //$NON-NLS-1$
	
	public static String info_connectionAvailable;
	public static String war_notGetRemoteInstance;
	public static String war_notGetDefaultContext;
	public static String err_noconnect;
	public static String err_couldnotparseunourl_1;

	static {
		// Initialize resource bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}	
	
}
