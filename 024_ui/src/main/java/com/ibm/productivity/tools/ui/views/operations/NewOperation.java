package com.ibm.productivity.tools.ui.views.operations;

import com.ibm.productivity.tools.ui.views.RichDocumentType;

/**
 * No setter for the model here, so implementations must supply it.
 */
public interface NewOperation extends Operation {
	
	public abstract RichDocumentType getType();
	
	public abstract void setType(RichDocumentType type);

	/**
	 * Return the UNO model to be opened in the new view.
	 * 
	 * @return the UNO model instance
	 */
	public abstract Object getUNOModel();

}
