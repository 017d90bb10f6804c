/*
 * Bridges OS window events into NativeProgramLauncherBean. On construction it registers with the
 * OS UI service if that service is available. An opened event becomes the last open window and is
 * mapped to the current launch context. A closed event only marks the window closed. Other event
 * types are ignored.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.services.ui.os.NativeWindowEvent;
import com.ibm.rcp.services.ui.os.NativeWindowListener;
import com.ibm.rcp.services.ui.os.OSUIService;

class NativeProgramLauncherWindowListener implements NativeWindowListener {

	private OSUIService osService;
	
	public NativeProgramLauncherWindowListener() {
		osService = OSServiceHelper.getOSService();
		if (osService != null)
			osService.addNativeWindowListener((NativeWindowListener)this);		
	}

	public void nativeWindowChanged(NativeWindowEvent event) {

		switch (event.getType()) {
		
			case 1: // window opened
				NativeProgramLauncherBean.setLastOpenWindow(event.getSource());
				NativeProgramLauncherBean.contributeLastWindowToMap();
				break;
				
			case 2: // window closed
				NativeProgramLauncherBean.addToClosedWindows(event.getSource());
				break;		
		}
	}
}
