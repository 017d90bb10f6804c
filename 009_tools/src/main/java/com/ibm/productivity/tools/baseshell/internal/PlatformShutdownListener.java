/*
 * Decides, when the platform shuts down a personality, whether standalone editor windows may
 * close, and closes them when no other main window still needs them. A lazily created singleton is
 * registered with RcpPlatform through addListener. handlePersonalityShutdown first lets
 * closeDirtyDoc try to close each dirty editor and vetoes the shutdown if one stays open. It then
 * closes the matching workbench windows.
 */
package com.ibm.productivity.tools.baseshell.internal;

import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.common.WindowHelper;
import com.ibm.rcp.platform.IShutdownListener2;
import com.ibm.rcp.platform.RcpPlatform;

import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The class is used to listening whether standalone or product can be closed.
 * 
 *
 */
public class PlatformShutdownListener implements IShutdownListener2 {
	private static PlatformShutdownListener listener = null;

	/**
	 * Makes repeated addListener calls register this instance with RcpPlatform at most once.
	 */
	private boolean initilized = false;

	/**
	 * Gets the singleton instance.
	 * 
	 * @return platform shutdown listener
	 */
	public static PlatformShutdownListener getInstance() {
		if (listener == null) {
			listener = new PlatformShutdownListener();
		}
		return listener;
	}

	private PlatformShutdownListener() {
	}

	/**
	 * Registers the ShutdownListener to RcpPlatform.
	 */
	public void addListener() {
		if (!initilized) {
			initilized = true;
			RcpPlatform.addShutdownListener(this);
		}
	}

	/**
	 * Removes the ShutdownListener from RcpPlatform
	 */
	public void removeListener() {
		if (initilized) {
			RcpPlatform.removeShutdownListener(this);
		}
	}
	
	
	/**
	 * Asks the editor service to close each dirty editor in turn. An editor still listed
	 * afterwards counts as the user refusing, which stops the loop and returns false. Clean
	 * editors are left open here.
	 */
	private boolean closeDirtyDoc(boolean isStandaloneClosing) {
		boolean rt = true;		
		EditorService service = SEditorPlugin.getDefault().getEditorService();
		IViewPart parts[] = service.getEditors();
		for(int i=0; i<parts.length; i++) {
			if (((ISaveablePart2) parts[i]).isDirty() ) {
				service.close(parts[i]);
				List array = Arrays.asList(service.getEditors());
				if (array.contains(parts[i])) //doc is dirty. user doesn't want to close the doc
					return false;
			}
		}
		
		return rt;
	}

	/**
	 * @see IShutdownListener2#handlePersonalityShutdown(String personalityId)
	 */
	public boolean handlePersonalityShutdown(String personalityId) {
		// Personalities other than these three skip the whole block and are allowed to shut down
		// untouched.
		boolean isStandaloneClosing = "com.ibm.productivity.tools.standalone.personality".equals(personalityId);
				
		if ("com.ibm.rcp.platform.personality".equals(personalityId)
				|| "com.ibm.designer.domino.personality".equals(personalityId)
				|| isStandaloneClosing == true) {
			
			// Closing the standalone personality while a Hannover or designer main window is open
			// is allowed without closing anything.
			if (isStandaloneClosing &&
					((WindowHelper.getInstance().getHannoverMainWindow() != null)
								|| (WindowHelper.getInstance().getDesignerMainWindow() != null))) 
				// standalone EXE and we have Notes open...
				return true;
						
			// Windows close only when no other main window remains; for example, shutting the rcp
			// personality with a designer main window open skips this block and still returns
			// true.
			if (("com.ibm.rcp.platform.personality".equals(personalityId)
					&& WindowHelper.getInstance().getDesignerMainWindow() == null) 
						|| ("com.ibm.designer.domino.personality".equals(personalityId)
								&& WindowHelper.getInstance().getHannoverMainWindow() == null)
						|| (isStandaloneClosing == true
								&& WindowHelper.getInstance().getHannoverMainWindow() == null
								&& WindowHelper.getInstance().getDesignerMainWindow() == null)) {
				
				if (!closeDirtyDoc(isStandaloneClosing))
					return false;
				
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
				for (int i = 0; i < windows.length; i++) {
					// Standalone leaf windows are always candidates; a standalone main window
					// closes only when another personality shuts down. Disposed shells are
					// skipped, and so is every window once the workbench is closing.
					if (!workbench.isClosing()
							&& !windows[i].getShell().isDisposed()
							&& (WindowHelper.getInstance().isStandAloneLeafWindow(windows[i]) ||
								(!isStandaloneClosing 
										&& WindowHelper.getInstance().isStandAloneMainWindow(windows[i])))) 

							windows[i].getShell().close();
				}
			}
		}
		return true;
	}

	/**
	 * @see IShutdownListener2#handleShutdown()
	 */
	public boolean handleShutdown() {
		// Never vetoes a full platform shutdown.
		return true;
	}

}
