// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): an environment variable
// attribute of a launcher item, with its mode (PREPEND, APPEND or OVERWRITE).
package com.ibm.rcp.ui.launcher;

public class EnvironmentVar extends Param {

	private final String mode;

	public EnvironmentVar(String name, String value, String mode) {
		super(name, value);
		this.mode = mode;
	}

	public String getMode() { return mode; }
}
