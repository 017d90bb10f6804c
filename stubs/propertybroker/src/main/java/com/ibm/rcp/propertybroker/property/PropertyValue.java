// Stand-in for the platform's com.ibm.rcp.propertybroker.property.PropertyValue: a value of a property.
package com.ibm.rcp.propertybroker.property;

public class PropertyValue {

	private final Property property;
	private final Object value;

	PropertyValue(Property property, Object value) {
		this.property = property;
		this.value = value;
	}

	public Property getProperty() { return property; }

	public Object getValue() { return value; }
}
