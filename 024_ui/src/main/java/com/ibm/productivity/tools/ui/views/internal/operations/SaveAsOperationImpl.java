package com.ibm.productivity.tools.ui.views.internal.operations;

import com.ibm.productivity.tools.ui.views.operations.SaveAsOperation;

public class SaveAsOperationImpl implements SaveAsOperation {

/**
 * Holds whatever path the constructor or setFileName receives; the empty default is always
 * overwritten, and null is stored as is.
 */
private String url = "";

	/********************************************************************************
	   * Constructor for the save as operation.
	   * 
	   * @param fileName -
	   *          full path to file where to save document
	   *******************************************************************************/      	   	
	  public SaveAsOperationImpl( String fileName ) {
		super();
		this.url = fileName;
	}
	  
	  public String getFileName() {
		return url;
	}
	  
	  public void setFileName(String url) {
		this.url = url;
	}
}
