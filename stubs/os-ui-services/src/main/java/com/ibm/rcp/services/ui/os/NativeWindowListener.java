// Stand-in for the platform's com.ibm.rcp.services.ui.os API: told when a top-level window of the desktop opens or closes.
package com.ibm.rcp.services.ui.os;

public interface NativeWindowListener {
	public void nativeWindowChanged(NativeWindowEvent event);
}
