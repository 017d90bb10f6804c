package com.ibm.rcp.autorecognizer.recognizer;

import com.ibm.rcp.propertybroker.property.PropertyValue;

/**
 * provides a set of functions which are used for getting the main 
 * attributes of an action for invoking the actions
 * 
 */

public interface IActionAdapter 
{

	/**
	 * Provides access to the label of an action.
	 * 
	 * @return the label of the action handler
	 */
	
	public String getActionLabel();

	/**
	 * Executes this action with the selected data persisted in a PropertyValue
	 * as property parameter.
	 * 
	 * @param value the data value which will be used in the action
	 */
	
	public void execute(PropertyValue value);

} // end interface IActionAdapter
