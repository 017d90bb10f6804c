package com.ibm.rcp.editor.addin.api;

import com.ibm.rcp.editor.addin.addinspi.IAddinContext;

/**
 * This class is used to on-demand add-in related functions.
 */
public interface IAddinManager {
	/**
	 * Return the add-in contexts which are set by end developer.
	 * 
	 * @return the add-in contexts.
	 */
	IAddinContext[] getAddinContexts();

	/**
	 * setVisible set the add in interface visible or not.
	 * 
	 * @param visible the add-in interface visible or not.
	 */
	void setVisible(boolean visible);
	
	/**
	 * getVisible return the add-in interface is visible or not
	 * 
	 * @return <code>true</code> if the add-in is visible, <code>false</code> if the add-in is not visible
	 */
	boolean getVisible();
}
