// Stand-in for the platform's com.ibm.rcp.propertybroker.service.PropertyBroker: an in-memory broker. Actions are
// registered for an input property with their handler; a property matches an action when namespace and type agree.
package com.ibm.rcp.propertybroker.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyValue;

public class PropertyBroker {

	private final List<Object[]> actions = new ArrayList<>();
	private final Map<String, ActionHandler> handlers = new ConcurrentHashMap<>();

	PropertyBroker() {
	}

	/** Offers action for values of the given input property; the handler is kept under action.getRunnable(). */
	public synchronized void registerAction(Property input, Action action, ActionHandler handler) {
		actions.add(new Object[] { input, action });
		handlers.put(action.getRunnable(), handler);
	}

	public synchronized Action[] getActionsFromMatchingProperty(Property property) throws PropertyBrokerException {
		if (property == null)
			throw new PropertyBrokerException("no property given");
		List<Action> found = new ArrayList<>();
		for (Object[] entry : actions) {
			Property input = (Property) entry[0];
			if (Objects.equals(input.getNamespace(), property.getNamespace())
					&& Objects.equals(input.getType(), property.getType()))
				found.add((Action) entry[1]);
		}
		return found.toArray(new Action[0]);
	}

	/** The input property of a registered action with the namespace and type, or null. */
	public synchronized Property getProperty(String namespace, String type) throws PropertyBrokerException {
		for (Object[] entry : actions) {
			Property input = (Property) entry[0];
			if (Objects.equals(input.getNamespace(), namespace) && Objects.equals(input.getType(), type))
				return input;
		}
		return null;
	}

	/** Runs the handler of every action matching each value's property with that value; source names the sender. */
	public void changedProperties(PropertyValue[] values, String source) throws PropertyBrokerException {
		for (PropertyValue value : values) {
			for (Action action : getActionsFromMatchingProperty(value.getProperty())) {
				ActionHandler handler = getActionHandler(action.getRunnable());
				if (handler != null)
					handler.handleEvent(handler.getNewEvent(value, action));
			}
		}
	}

	/** The handler registered for the runnable, or null. */
	public ActionHandler getActionHandler(String runnable) {
		return handlers.get(runnable);
	}
}
