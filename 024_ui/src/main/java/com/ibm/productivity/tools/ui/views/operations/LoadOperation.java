/*
 * Read-and-write contract for a load request's file path and template flag, plus read-only access
 * to a model object.
 */
package com.ibm.productivity.tools.ui.views.operations;

public interface LoadOperation extends Operation {
	
	public abstract String getFileName();
	
	public abstract void setFileName(String url);

	public abstract boolean getAsTemplate();
	
	public abstract void setAsTemplate(boolean asTemplate);

	/**
	 * @return the UNO model instance
	 */
	public Object getUNOModel();
}
