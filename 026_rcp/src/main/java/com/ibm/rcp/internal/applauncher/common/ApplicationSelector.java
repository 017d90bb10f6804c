/*
 * Finds which registered native application should open a file by matching the extension against
 * the supported-extensions string of each entry in the plugin's native app table. It returns that
 * entry's key, or null.
 */
package com.ibm.rcp.internal.applauncher.common;

import com.ibm.rcp.applauncher.plugin.NativeWindowServicePlugin;
import com.ibm.rcp.internal.applauncher.NativeAppBean;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class ApplicationSelector {
	private static final String CLASSNAME = ApplicationSelector.class.getName();

	public static String selectApp(String incomingFileExtension) {
		final Logger logger = Logger.getLogger("com.ibm.rcp.applauncher.gtk.linux.x86");
		if(logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME, "selectApp", incomingFileExtension );
		if(incomingFileExtension != null ){
			final Hashtable nativeAppsMap = NativeWindowServicePlugin.getDefault().getNativeAppMap() ;
			if(nativeAppsMap != null){
				final Enumeration enumeration = nativeAppsMap.keys();
				while(enumeration.hasMoreElements()){
					final String strKey = (String)enumeration.nextElement();
					final NativeAppBean nativeAppBean = (NativeAppBean)nativeAppsMap.get(strKey);
					final String appExtensions = nativeAppBean.getSupportedFileExtensions() ;
					// The extension is quoted so dots and other regex characters match literally.
					// The lookarounds require no ASCII letter or digit next to it, and the match
					// ignores case. For example, "doc" matches "DOC,DOCX" but "do" does not, and
					// an empty extension never matches.
					if(appExtensions != null && incomingFileExtension.length() > 0 && appExtensions.matches("(?is).*(?<![A-Za-z0-9])" + Pattern.quote(incomingFileExtension) + "(?![A-Za-z0-9]).*")){
						// The first hit in Hashtable enumeration order wins, so if several apps
						// claim the same extension, which one is chosen is not specified.
						return strKey;
					}
				}
			}
		}
		if(logger.isLoggable(Level.FINER))
			logger.exiting(CLASSNAME, "selectApp");
		return null;
	}
}
