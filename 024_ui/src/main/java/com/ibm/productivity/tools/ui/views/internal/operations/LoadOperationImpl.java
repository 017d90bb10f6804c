/*
 * Mutable holder for a load request: the file path and template flag arrive through the
 * constructor, which OperationFactory.createLoadOperation calls, and either can be replaced later
 * by its setter.
 */
package com.ibm.productivity.tools.ui.views.internal.operations;

import com.ibm.productivity.tools.ui.views.operations.LoadOperation;

public class LoadOperationImpl implements LoadOperation {

private String url = "";
private boolean asTemplate = false;
/**
 * Stays null until setUNOModel runs; LoadOperation declares only the getter, so code holding the
 * interface type cannot set it.
 */
private Object model = null;

  /********************************************************************************
   * Constructor for the LoadOperation operation.
   * 
   * @param fileName -
   *          full path to file to load
   * @param asTemplate -
   *          created new file from template
   *******************************************************************************/     
  public LoadOperationImpl( String fileName, boolean asTemplate) {
		super();
		// Replaces the empty default unconditionally, so a null fileName leaves the path null.
		this.url = fileName;
		this.asTemplate = asTemplate;
	}   
  
  public String getFileName() {
	return url;
}

  public void setFileName(String url) {
	this.url = url;
}
 
  public boolean getAsTemplate() {
	return asTemplate;
}

  public void setAsTemplate(boolean asTemplate) {
	this.asTemplate = asTemplate;
}

public Object getUNOModel() {
	return model;
}

public void setUNOModel(Object model) {
	this.model = model;
}


}
