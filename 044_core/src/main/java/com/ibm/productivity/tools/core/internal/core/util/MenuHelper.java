/*
 * Loads the table of action names and slot ids once, on the first call, and returns that same map
 * afterwards; its keys and values are the property file's strings.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * The office engine's slot ids of the editor's action names (menumap.properties next to this
 * class: action name = slot id).
 */
public class MenuHelper {

	private static Map menuMap;

	public static synchronized Map getMenuMap() {
		if (menuMap == null) {
			Properties map = new Properties();
			InputStream in = MenuHelper.class.getResourceAsStream("menumap.properties"); //$NON-NLS-1$
			try {
				// A missing resource leaves the map empty, and the empty map is still cached
				// below, so the resource is never looked for again.
				if (in != null) {
					map.load(in);
					in.close();
				}
			} catch (IOException e) {
				LoggerAdvisor.getLogger(MenuHelper.class).warning(e.toString());
			}
			menuMap = map;
		}
		return menuMap;
	}
}
