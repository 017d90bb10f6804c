// Stand-in for the platform's com.ibm.rcp.propertybroker.property.Direction: which way a property flows.
package com.ibm.rcp.propertybroker.property;

public enum Direction {
	/** The property is input for actions. */
	IN
}
