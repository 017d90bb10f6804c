package com.ibm.productivity.tools.ui.views.operations;

import com.ibm.productivity.tools.ui.views.RichDocumentType;

/**
 * Every method is static and the class holds no state; callers receive only the public interfaces,
 * never the internal types.
 */
public class OperationFactory {
	
	public OperationFactory() {
	}
	
	/********************************************************************************
	   * Create the New operation.
	   * 
	   * @param type -
	   *          type of document to create  
	   * @return new operation instance
	   *******************************************************************************/  	
	public static NewOperation createNewOperation( RichDocumentType type ){
		// Each call builds a fresh, mutable instance; the type is stored unchecked, so null is
		// accepted.
		return new com.ibm.productivity.tools.ui.views.internal.operations.NewOperationImpl(type);
	}
	
	/********************************************************************************
	   * Create the close operation.
	   * 
	   * @param prompt -
	   *          the prompt setting of the close operation
	   *******************************************************************************/  	
	public static CloseOperation createCloseOperation( boolean prompt ){
		// The prompt value is passed straight to the implementation's constructor.
		return new com.ibm.productivity.tools.ui.views.internal.operations.CloseOperationImpl(prompt);
	}	  

	/********************************************************************************
	   * Create the load operation.
	   * 
	   * @param fileName -
	   *          full path to file to load
	   * @param asTemplate -
	   *          created new file from template
	   *******************************************************************************/  	
	public static LoadOperation createLoadOperation( String fileName, boolean asTemplate ){
		// The file name is not validated; an empty or null path is stored as given.
		return new com.ibm.productivity.tools.ui.views.internal.operations.LoadOperationImpl(fileName,asTemplate);
	}
	  
	/********************************************************************************
	   * Create the save as operation.
	   * 
	   * @param fileName -
	   *          full path to file where to save document
	   *******************************************************************************/  	  
	 public static SaveAsOperation createSaveAsOperation( String fileName ){
		return new com.ibm.productivity.tools.ui.views.internal.operations.SaveAsOperationImpl(fileName);
	}	

	/********************************************************************************
	   * Create the Save operation.
	   * 
	   * @param silentMode -
	   *          if the save should silently happen.
	   *******************************************************************************/  	 
	 public static SaveOperation createSaveOperation( boolean silentMode ){
		// Each save operation is a new object, so changing its silent mode does not affect others.
		return new com.ibm.productivity.tools.ui.views.internal.operations.SaveOperationImpl(silentMode);
	}
	
}
