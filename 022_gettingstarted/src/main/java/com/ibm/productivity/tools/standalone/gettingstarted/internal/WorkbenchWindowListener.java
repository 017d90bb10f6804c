/*
 * Decides when the getting-started perspective appears without being asked for. After
 * registration, the standalone main window opening with -homepage among the application arguments
 * shows the perspective and checks the Help menu item, subject to the preload and crash flags.
 * Each later open request from the Launcher whose arguments lack -file does the same.
 */
package com.ibm.productivity.tools.standalone.gettingstarted.internal;

import com.ibm.productivity.tools.standalone.common.WindowHelper;
import com.ibm.productivity.tools.standalone.personality.IOpenListener;
import com.ibm.productivity.tools.standalone.personality.Launcher;
import com.ibm.productivity.tools.standalone.personality.OpenEvent;

import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class WorkbenchWindowListener implements IWindowListener {
	/**
	 * One shared instance; the private constructor means registerListener always adds this same
	 * object.
	 */
	public static WorkbenchWindowListener INSTANCE = new WorkbenchWindowListener();
	
	private static final String CLAZZ = WorkbenchWindowListener.class.getName();
	private final static Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone.gettingstarted");
	
	private static final String FILE_ARG = "-file";

	private static IOpenListener listener = new IOpenListener() {
		public void open(OpenEvent event) {
			if ( isShowHomePage(event.args) ) {
				Util.showGettingStarted(event.window);
				
				Util.setActionCheck(event.window, true);
			}
		}
	};

	private WorkbenchWindowListener() {

	}

	public void windowActivated(IWorkbenchWindow window) {

	}

	public void windowClosed(IWorkbenchWindow window) {

	}

	public void windowDeactivated(IWorkbenchWindow window) {

	}

	public void windowOpened(IWorkbenchWindow win) {
		IWorkbenchWindow mainSEditorWin = WindowHelper.getInstance().getStandaloneMainWindow();
		// Compares by identity, so only the exact main window object triggers the check and other
		// windows that open are ignored.
		if (mainSEditorWin != null && mainSEditorWin == win) {
			String[] args = Platform.getApplicationArgs();
			Display display = win.getWorkbench().getDisplay();
			// show the home page unless preloaded, except when restarting after a crash
			boolean preloaded = display.getData("symphony_xpd_preload") != null;
			boolean crashed = display.getData("symphony_xpd_crash") != null;
			if((!preloaded || crashed) && Util.bStartHomePage( args )) {
				Util.showGettingStarted(win);
				
				Util.setActionCheck(win, true);
			}
		}
	}
	
	private static boolean isRegistered = false;
	/**
	 * Synchronized together with the isRegistered flag, so repeated or concurrent calls add each
	 * listener at most once.
	 */
	public synchronized static void registerListener() {
		if(!isRegistered) {
			PlatformUI.getWorkbench().addWindowListener(INSTANCE);
			Launcher.getLauncher().addOpenListener(listener);
			isRegistered = true;
		}
	}
	
	private static boolean isShowHomePage( String[] args ) {
		// Defaults to true, so an empty argument array shows the home page; the -file match is
		// exact and case-sensitive, unlike the -homepage check in Util.
		boolean bHome = true;
		for( int i = 0; i < args.length; i++ ) {
			if( args[i].equals( FILE_ARG ) ) {
				bHome = false;
				break;
			}
		}
		return bHome;
	}
}
