// Stand-in for the platform's com.ibm.rcp.propertybroker.property.PropertyFactory: makes properties and values.
package com.ibm.rcp.propertybroker.property;

public class PropertyFactory {

	public static PropertyController createProperty() {
		return new PropertyController();
	}

	public static PropertyValue createPropertyValue(Property property, Object value) {
		return new PropertyValue(property, value);
	}
}
