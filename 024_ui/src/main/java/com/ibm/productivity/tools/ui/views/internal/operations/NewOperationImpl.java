/*
 * Mutable holder for a new-document request, built by OperationFactory.createNewOperation with the
 * document type; setType can replace the type, and the model slot is filled only through
 * setUNOModel.
 */
package com.ibm.productivity.tools.ui.views.internal.operations;

import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.operations.NewOperation;

public class NewOperationImpl implements NewOperation {

private RichDocumentType type = RichDocumentType.BLANK_TYPE;
private Object model = null;

	/********************************************************************************
	   * Constructor for the New operation.
	   * 
	   * @param type -
	   *          type of document to create  
	   *******************************************************************************/  	
	  public NewOperationImpl( RichDocumentType type ) {
		super();
		// Replaces the BLANK_TYPE default unconditionally, so passing null leaves the type null.
		this.type = type;
	}
	  
	  public RichDocumentType getType() {
		return type;
	}
	  
	  public void setType(RichDocumentType type) {
		this.type = type;
	}

	public Object getUNOModel() {
		return this.model;
	}
	
	public void setUNOModel(Object model) {
		this.model = model;
	}
}
