// Stand-in for the platform's com.ibm.rcp.services.ui.os API: a top-level window opened (OPENED, 1) or closed (CLOSED, 2).
package com.ibm.rcp.services.ui.os;

public class NativeWindowEvent {

	public static final int OPENED = 1;
	public static final int CLOSED = 2;

	private final int type;
	private final NativeWindow source;

	public NativeWindowEvent(int type, NativeWindow source) {
		this.type = type;
		this.source = source;
	}

	public int getType() { return type; }
	public NativeWindow getSource() { return source; }
}
