/*
 * Holds the plug-in's log message texts. The static block calls NLS.initializeMessages, which
 * loads the LogMessage properties bundle and sets each public static String field below to the
 * value whose key equals the field's name. Callers such as EAFPlugin then read the fields as plain
 * constants.
 */
package com.ibm.rcp.editor.addin;

import org.eclipse.osgi.util.NLS;

/**
 * The message file for plugin logging
 */
public class LogMessage extends NLS {
	/**
	 * property file
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.editor.addin.LogMessage"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, LogMessage.class);
	}

	/**
	 * Each field name is also a key in the properties bundle, so renaming a field without renaming
	 * its key breaks the match and the field no longer gets its message text.
	 */
	public static String AddinManagerImpl_Addin_Integrity_Check_Failed ;
	
	public static String AddinManagerImpl_COR_Get_Service_Error ;
	
	public static String EAFToolBarHelper_Integration_IllegalArgument ;
	
	public static String EAF_Register_Editor_Context_Failed ;
	
	public static String EAF_Register_Editor_Context_Success ;
	
	public static String EAFMonitor_Startup_Success ;
	
	public static String EAFMonitor_Shutdown_Success ;
	
	public static String EAFMonitor_File_Content_Changed ;
	
	public static String EAFMonitor_Interval_Changed ;
	
	public static String EAFMonitor_Inputstream_Not_Found ;
	
	public static String EAFMonitor_Attach_Monitor_Error ;
	
	public static String EAFMonitor_Temporaty_Directory_Initialization ;
	
	/**
	 * EAFPlugin logs this pair when the bundle starts and stops.
	 */
	public static String EAFPlugin_EAF_Plugin_Started ;
	
	public static String EAFPlugin_EAF_Plugin_Stopped ;
	
	public static String FileContentSynchronizer_File_Upload_Failed_FileNotFound ;
	
	public static String FileContentSynchronizer_File_Upload_Failed_IO_Error ;
	
	public static String FileContentSynchronizer_File_Upload_Success ;

	public static String IntegratedMenuBuilder_Document_Open_Failed;
	
	public static String IntegratedMenuBuilder_Document_Open_Successful;
	
	public static String IntegratedMenuBuilder_Document_Save_Successful;
	
	public static String IntegratedMenuBuilder_Document_Save_Failed;
	
	public static String IntegratedMenuBuilder_Document_URI;
	
	/**
	 * The private constructor means the class is never instantiated and serves only as a holder of
	 * static fields.
	 */
	private LogMessage() {

	}
}
