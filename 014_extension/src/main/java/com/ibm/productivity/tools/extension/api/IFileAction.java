package com.ibm.productivity.tools.extension.api;

/**
 * Implemented by send targets, which receive the absolute path of a saved document file.
 */
public interface IFileAction {
	/**
	 *  
	 * Sends the given file.
	 * 
	 * @param fileInfo   file name with full path
	 * @exception Exception 
	 * 
	 * */
	public boolean sendFileAction( String fileInfo )  throws Exception;
}
