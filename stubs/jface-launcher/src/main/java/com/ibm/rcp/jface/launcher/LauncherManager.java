// Stand-in for the platform's com.ibm.rcp.jface.launcher API (second launcher generation): the launcher. Commands of launcher
// items are defined by the first generation's LauncherManager, which this one hands them to.
package com.ibm.rcp.jface.launcher;

import org.eclipse.core.commands.IHandler;

public class LauncherManager {

	private static final LauncherManager instance = new LauncherManager();

	public static LauncherManager getInstance() {
		return instance;
	}

	private LauncherManager() {
	}

	/** Defines the command that items of the given class run, with its handler (id = item class name). */
	public void setCommandHandler(String itemClassName, String commandName, String description, IHandler handler) {
		com.ibm.rcp.ui.launcher.LauncherManager.getInstance().setCommandHandler(itemClassName, commandName, description, handler);
	}
}
