// Stand-in for the platform's com.ibm.rcp.propertybroker.PropertybrokerPlugin: gives callers the one broker.
package com.ibm.rcp.propertybroker;

import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

public class PropertybrokerPlugin {

	public static PropertyBroker getBroker() {
		return PropertyBrokerFactory.getBroker();
	}
}
