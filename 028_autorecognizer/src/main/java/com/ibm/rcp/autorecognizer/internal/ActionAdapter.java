package com.ibm.rcp.autorecognizer.internal;

import com.ibm.rcp.autorecognizer.recognizer.IActionAdapter;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.ActionHandler;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

/**
 * Used to invoke actions
 */
public class ActionAdapter implements IActionAdapter 
{   
    private Action m_Action;
	
	/**
	 * Constructor
	 */
	
	public ActionAdapter(Action action)
	{
	  m_Action = action;
	}
	
	/**
	 * Gets the name (label) of the related action.
	 * 
	 * @return the label of the action
	 */
	
	public String getActionLabel() 
	{  	      
        return m_Action.getTitle();     
	}

	/**
	 * Executes this action
	 * 
	 * @param value the selected data persisted in a PropertyValue.
	 */
	
	public void execute(PropertyValue value) 
	{ 
        // The broker is looked up on every call, and the action's runnable selects the handler.
        // The event pairs the given value with this action before it is handled.
        ActionHandler handler = PropertyBrokerFactory.getBroker().getActionHandler(m_Action.getRunnable());
        handler.handleEvent(handler.getNewEvent(value, m_Action));     
	}
}
