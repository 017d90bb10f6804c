/*
 * Holds a single silent-mode flag for a save request, set by the constructor that
 * OperationFactory.createSaveOperation calls and changeable through setSilentMode.
 */
package com.ibm.productivity.tools.ui.views.internal.operations;

import com.ibm.productivity.tools.ui.views.operations.Operation;
import com.ibm.productivity.tools.ui.views.operations.SaveOperation;

public class SaveOperationImpl implements Operation, SaveOperation {

/**
 * The true default is always overwritten, because the only constructor the class declares assigns
 * its argument here.
 */
private boolean silentMode = true;
	  	   
	/********************************************************************************
	   * Constructor for the Save operation.
	   * 
	   * @param silentMode -
	   *          if the save should silently happen.
	   *******************************************************************************/  
	  public SaveOperationImpl( boolean silentMode ) {
		super();
		this.silentMode = silentMode;
	}
	  
	  public boolean getSilentMode() {
		return silentMode;
	}
	  
	  public void setSilentMode(boolean silentMode) {
		this.silentMode = silentMode;
	}	
}
