// Stand-in for the platform's com.ibm.rcp.jface.action.SCoolBarManager: the platform's cool bar manager.
// The personality framework's action builder fills one (it has the cool bar's context menu manager, which
// the Eclipse 4.x window cool bar lacks) and hands its items to the window's cool bar.
package com.ibm.rcp.jface.action;

import org.eclipse.jface.action.CoolBarManager;

public class SCoolBarManager extends CoolBarManager {

	public SCoolBarManager() {
		setContextMenuManager(new org.eclipse.jface.action.MenuManager());
	}
}
