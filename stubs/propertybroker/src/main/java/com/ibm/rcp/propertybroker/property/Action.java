// Stand-in for the platform's com.ibm.rcp.propertybroker.property.Action: an action offered for a property.
// Its runnable is the id under which the broker keeps the action's handler.
package com.ibm.rcp.propertybroker.property;

public class Action {

	private final String title;
	private final String runnable;

	public Action(String title, String runnable) {
		this.title = title;
		this.runnable = runnable;
	}

	public String getTitle() { return title; }

	public String getRunnable() { return runnable; }
}
