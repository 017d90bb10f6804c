// Stand-in for the platform's com.ibm.rcp.propertybroker.service.PropertyBrokerFactory: holds the one broker.
package com.ibm.rcp.propertybroker.service;

public class PropertyBrokerFactory {

	private static final PropertyBroker BROKER = new PropertyBroker();

	public static PropertyBroker getBroker() {
		return BROKER;
	}
}
