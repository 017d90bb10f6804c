package com.ibm.rcp.dombrowser.bootstrap;

/**
 * An extension that supports defining allowed classes that can be called from a URL.
 * This rather than specifying class names in plugin.xml.
 *
 */
public interface IAllowedClasses {
	/**
	 * Returns a list of classes.
	 */
	public String[] getAllowedClasses();
}
