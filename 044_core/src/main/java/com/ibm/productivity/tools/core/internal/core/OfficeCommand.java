package com.ibm.productivity.tools.core.internal.core;

import com.sun.star.beans.PropertyValue;

/**
 * An office command given by its slot id, run as a "slot:" dispatch on the current frame of an
 * office frame.
 */
public class OfficeCommand {

	private final short sid;

	public OfficeCommand(short sid) {
		this.sid = sid;
	}

	public String getURL() {
		return "slot:" + sid; //$NON-NLS-1$
	}

	/**
	 * @return true when the frame offered a dispatch for the command
	 */
	public boolean execute(RemoteOfficeFrame frame) {
		return frame.dispatch(getURL(), new PropertyValue[0]);
	}
}
