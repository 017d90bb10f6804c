// Stand-in for the event the platform's property broker hands to an action handler: a value paired with the
// action it is run for.
package com.ibm.rcp.propertybroker.service;

import java.util.EventObject;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;

public class ActionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient PropertyValue value;
	private final transient Action action;

	public ActionEvent(ActionHandler source, PropertyValue value, Action action) {
		super(source);
		this.value = value;
		this.action = action;
	}

	public PropertyValue getPropertyValue() { return value; }

	public Action getAction() { return action; }
}
