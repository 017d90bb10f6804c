/*
 * Loads the add-in menu labels the same way, binding each static field to the UIMessage bundle key
 * of the same name.
 */
package com.ibm.rcp.editor.addin;

import org.eclipse.osgi.util.NLS;

/**
 * Message file for UI.
 */
public class UIMessage extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.editor.addin.UIMessage"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, UIMessage.class);
	}

	public static String ADD_IN_MENU ;
	
	public static String SAVE_TO_MENU ;
	
	public static String OPEN_FROM_MENU ;

	private UIMessage() {
	}
}
