package com.ibm.productivity.tools.filetype;

/**
 * ProcessHelper also uses ID as its logger name.
 */
public class FileTypePlugin {

	/** The Plugin ID */
	public static final String ID = "com.ibm.productivity.tools.filetype"; //$NON-NLS-1$
	
}
