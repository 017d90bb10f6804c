package com.ibm.rcp.editor.addin.editorspi;

import org.eclipse.swt.widgets.Shell;

/**
 * Editor parts expose this through getAdapter. The part listener uses it to decide whether add-ins
 * are shown for the active part.
 */
public interface IEditorDelegate
{
	//save file
	public boolean save();
	//save file to a new path
	public boolean saveTo(String newFilePath);
	//open a file from a given path
	public boolean openFrom(String filePath);
	//close file itself or a file with a given file path
	public boolean close(String destFilePath);
	//get current active file absolute path
	public String getActiveFilePath();
	//get filter extensions
	public String[] getFilterExtensions();
	//get filter names
	public String[] getFilterNames();
	//is the file with the specified file path opened
	public boolean isFileOpened(String filePath);
	//get current a workbench UI shell
	public Shell getShell();
	//set title for the UI
	public void setTitle(String title);

}
