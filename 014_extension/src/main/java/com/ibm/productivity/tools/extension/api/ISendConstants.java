package com.ibm.productivity.tools.extension.api;

/**
 * Menu and group identifiers shared by the contributions to the Send to menu.
 */
public interface ISendConstants {
	
	/**
	 * The ID of the "Send to" menu. Use this as a parent contribution. 
	 * Menu is visible for document views. 
	 */
	public static final String SEND_TO_FILE_MENU="file.send";
	
	/**
	 * The GROUP_START that begins the Send to group.
	 * Contribute send-to actions to this group via a  
	 *     &lt;groupMarker name="sendTo" /&gt;
	 * tag in plugin.xml. 
	 */
	public final static String SEND_TO_FILE_MENU_SEPARATOR="file.send.separator";
}
