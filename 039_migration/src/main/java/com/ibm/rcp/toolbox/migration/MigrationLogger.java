/*
 * Hands out one shared java.util.logging Logger for the package, named after the package and bound
 * to a resource bundle for its messages.
 */
package com.ibm.rcp.toolbox.migration;

import java.util.logging.Logger;

public class MigrationLogger {
	
	
	private static final Logger _logger = Logger.getLogger(MigrationLogger.class.getPackage().getName(), 
																"com.ibm.rcp.toolbox.migration.migration");
	
	
	private MigrationLogger(){
		// private constructor
	}
	
	public static final Logger get() {
		return _logger;
	}
}
