// Stand-in for the platform's com.ibm.rcp.jface.launcher API (second launcher generation): a command parameter of a launcher item's command.
package com.ibm.rcp.jface.launcher;

public class LauncherItemParameter extends com.ibm.rcp.ui.launcher.LauncherItemParameter {

	public LauncherItemParameter(String id, String name) {
		super(id, name);
	}
}
