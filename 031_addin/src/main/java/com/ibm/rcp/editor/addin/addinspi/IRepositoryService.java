package com.ibm.rcp.editor.addin.addinspi;

import java.io.InputStream;
import java.net.URI;

import org.eclipse.swt.widgets.Shell;

/**
 * This interface represents the repository service, which could be derived to declare more API for 
 * repository service, such as file's path or something else.
 */
public interface IRepositoryService {
	
	/**
	 * Opens a file dialog so that the user can select or input a file.
	 * This service can select the file path with filter extension and name, also you can input a criterion file name to
	 * get set back, or you can define your customize names and extensions out of EAF.
	 *
	 * @param style the platform style of file dialog
	 * @param parent the current shell
	 * @param filterExt the first current filter extensions
	 * @param filterName the names corresponding to filter extensions
	 * @param criterionFileName the initial file path which is used to show up
	 *            
	 * @return the file path which is selected or input by user
	 */
	URI browse(int style, Shell parent, String[] filterExt, String[] filterName, String criterionFileName);
	
	/**
	 * Save the stream to the corresponding location based on the implementations.
	 * 
	 * @param path              The full file path to be saved
	 * @param editorStream  The content of the editor
	 */
	void save(java.net.URI path, InputStream editorStream);

	/**
	 * Return true if this service supports the save action.
	 * 
	 * @return true if this service supports the save action.
	 */
	boolean isSavable();
}
