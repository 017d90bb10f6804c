/*
 * Holds only the prompt flag of a close request, given at construction and changeable later
 * through the setter.
 */
package com.ibm.productivity.tools.ui.views.internal.operations;

import com.ibm.productivity.tools.ui.views.operations.CloseOperation;

public class CloseOperationImpl implements CloseOperation {

/**
 * The false initializer never lasts, because the only constructor always sets the flag.
 */
private boolean prompt = false;

	/********************************************************************************
	   * Constructor for the Close operation.
	   * 
	   * @param prompt -
	   *          if a changed document is offered for saving before the view closes.
	   *******************************************************************************/
	  public CloseOperationImpl( boolean prompt ) {
		super();
		this.prompt = prompt;
	}

	  public boolean isPrompt() {
		return prompt;
	}

	  public void setPrompt(boolean prompt) {
		this.prompt = prompt;
	}
}
