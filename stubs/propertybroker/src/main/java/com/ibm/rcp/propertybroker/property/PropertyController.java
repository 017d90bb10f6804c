// Stand-in for the platform's com.ibm.rcp.propertybroker.property.PropertyController: a Property that can be filled in.
package com.ibm.rcp.propertybroker.property;

public class PropertyController implements Property {

	private String name;
	private String namespace;
	private String type;
	private String classname;
	private Direction direction;

	PropertyController() {
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getNamespace() { return namespace; }

	public void setNamespace(String namespace) { this.namespace = namespace; }

	public String getType() { return type; }

	public void setType(String type) { this.type = type; }

	public String getClassname() { return classname; }

	public void setClassname(String classname) { this.classname = classname; }

	public Direction getDirection() { return direction; }

	public void setDirection(Direction direction) { this.direction = direction; }
}
