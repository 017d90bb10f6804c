// Stand-in for the platform's com.ibm.rcp.propertybroker.property.Property: a typed property. The broker matches
// properties by namespace and type; equality is identity, so two properties of one type stay distinct.
package com.ibm.rcp.propertybroker.property;

public interface Property {

	String getName();

	String getNamespace();

	String getType();

	String getClassname();

	Direction getDirection();
}
