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

	/** The handler registered for the runnable, or null. */
	public ActionHandler getActionHandler(String runnable) {
		return handlers.get(runnable);
	}
}
