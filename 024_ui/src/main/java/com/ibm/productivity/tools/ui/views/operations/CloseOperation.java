package com.ibm.productivity.tools.ui.views.operations;

/**
 * The prompt flag comes from OperationFactory.createCloseOperation and can be changed later.
 */
public interface CloseOperation extends Operation{
	  
	/**
	 * @return the prompt
	 */
	public abstract boolean isPrompt();
	/**
	 * @param prompt the prompt to set
	 */
	public abstract void setPrompt(boolean prompt);

}
