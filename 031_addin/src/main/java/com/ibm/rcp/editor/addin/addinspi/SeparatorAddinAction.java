package com.ibm.rcp.editor.addin.addinspi;

/**
 * This class defines the action to implement the separator of the Add-in menubar.
 * 
 */
public final class SeparatorAddinAction extends AbstractAddinAction {
	
	private String relativePath;

	/**
	 * The construction method for the separator menu. The relative path should be added as "&/"
	 * 
	 * @param relativePath the relative path for the menu.
	 */
	public SeparatorAddinAction(String relativePath) {
		// Stored unchecked; null or any other form is returned as is by getRelativeMenuPath.
		this.relativePath = relativePath;
	}
	
	public boolean isMenuBarAction() {
		return true;
	}


	public boolean isToolBarAction() {
		return false;
	}


	public String getRelativeMenuPath() {
		return relativePath;
	}

}
