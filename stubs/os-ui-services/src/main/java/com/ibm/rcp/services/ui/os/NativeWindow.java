// Stand-in for the platform's com.ibm.rcp.services.ui.os.NativeWindow: a top-level X window (by its id), whose
// title is read when asked; restore() maps and raises it. Windows are equal when their ids are.
package com.ibm.rcp.services.ui.os;

import com.ibm.rcp.services.ui.os.internal.Xlib;

public class NativeWindow {

	private final long handle;

	public NativeWindow(long handle) {
		this.handle = handle;
	}

	public long getHandle() {
		return handle;
	}

	public String getTitle() {
		return Xlib.getTitle(handle);
	}

	public boolean exists() {
		return Xlib.exists(handle);
	}

	/** Shows the window again (mapped and raised above the others). */
	public void restore() {
		Xlib.mapRaised(handle);
	}

	public boolean equals(Object o) {
		return o instanceof NativeWindow && ((NativeWindow) o).handle == handle;
	}

	public int hashCode() {
		return Long.hashCode(handle);
	}

	public String toString() {
		return "0x" + Long.toHexString(handle); //$NON-NLS-1$
	}
}
