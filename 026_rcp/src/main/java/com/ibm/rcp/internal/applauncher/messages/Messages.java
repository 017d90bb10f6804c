/*
 * Exposes localized launcher strings as public static fields, which Eclipse NLS fills from a
 * properties bundle once, when the class is first loaded.
 */
package com.ibm.rcp.internal.applauncher.messages;

import org.eclipse.osgi.util.NLS;

/**
 * Convenient class to retrieve messages
 */
@SuppressWarnings("all") // disable the eclipse check on NLS warnings
public class Messages extends NLS
{		  	      
    /**
     * Base name of the properties resource; NLS resolves locale-specific variants of it on the
     * classpath.
     */
    private static final String BUNDLE_NAME = "com.ibm.rcp.internal.applauncher.messages.messages";//$NON-NLS-1$
    
    /////////////////////////////////////////
    // I18n message strings
    /////////////////////////////////////////

	public static String embedderTitle;
	/**
	 * Each field name must equal a key in the bundle, since NLS binds values by field name.
	 */
	public static String generic_title;
	public static String yes_button;
	public static String no_button;
	
	public static String errorDilalogTitle;
	
	public static String error_dialog_title;
	public static String info_dialog_title;
	public static String warning_dialog_title;
	
	// Code (CWPNL) messages
	public static String CWPNL3001E;
	public static String CWPNL3002E;
	public static String CWPNL3003E;
	public static String CWPNL3004E;
	public static String CWPNL3005W;
	public static String CWPNL3006I;
	public static String CWPNL3007W;
	public static String CWPNL3008E;
	public static String CWPNL3009E;
	public static String CWPNL3010I;
	public static String CWPNL3011E;
	public static String CWPNL3012W;
	public static String CWPNL3013E;
	public static String CWPNL3014E;
	public static String CWPNL3015I;

	public static String CWPNL3100W;
	public static String CWPNL3101W;
		
	static 
	{
		// Runs once per class load, so every field above is populated before any caller reads it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
