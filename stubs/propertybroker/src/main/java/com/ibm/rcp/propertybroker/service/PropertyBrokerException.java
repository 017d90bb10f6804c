// Stand-in for the platform's com.ibm.rcp.propertybroker.service.PropertyBrokerException.
package com.ibm.rcp.propertybroker.service;

public class PropertyBrokerException extends Exception {

	private static final long serialVersionUID = 1L;

	public PropertyBrokerException(String message) {
		super(message);
	}
}
