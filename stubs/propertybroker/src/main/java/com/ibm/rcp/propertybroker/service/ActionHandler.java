// Stand-in for the platform's com.ibm.rcp.propertybroker.service.ActionHandler: the code run for an action.
package com.ibm.rcp.propertybroker.service;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;

public abstract class ActionHandler {

	public ActionEvent getNewEvent(PropertyValue value, Action action) {
		return new ActionEvent(this, value, action);
	}

	public abstract void handleEvent(ActionEvent event);
}
