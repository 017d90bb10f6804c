/*
 * Base of the page's link actions: the id is fixed at construction, and each subclass supplies
 * run.
 */
package com.ibm.productivity.tools.standalone.gettingstarted.actions;

/**
 * What a link of the getting-started page does; the id is the link's path.
 */
public abstract class ClickAction {

	private final String id;

	public ClickAction(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public abstract void run();
}
