// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): a name/value attribute given to a launcher item.
package com.ibm.rcp.ui.launcher;

public class Param {

	private final String name;
	private final String value;

	public Param(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }
	public String getValue() { return value; }
}
