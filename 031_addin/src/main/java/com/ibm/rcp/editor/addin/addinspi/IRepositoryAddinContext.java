package com.ibm.rcp.editor.addin.addinspi;

/**
 * This class defines the add-in context based on the repository.
 */
public interface IRepositoryAddinContext extends IAddinContext {
	/**
	 * Return the repository service.
	 * 
	 * @return the repository service.
	 */
	IRepositoryService getRepositoryService();
}
