// Stand-in for the platform's com.ibm.rcp.content.ContentType: a contributed content type.
package com.ibm.rcp.content;

public class ContentType implements IContentType {

	private final String name;
	private boolean enabled;
	private final boolean actionable;

	ContentType(String name, boolean enabled, boolean actionable) {
		this.name = name;
		this.enabled = enabled;
		this.actionable = actionable;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** True when actions are contributed for the type. */
	public boolean isActionable() {
		return actionable;
	}
}
