/*
 * Launches a native program as a child process, finds its top-level window by title through the OS
 * UI service, and reparents that window into a GtkSocket inside an SWT embedded composite. The
 * expected order is launchNativeApp, then embedNativeApp, which polls findNativeWindow until a
 * title matches or the timeout passes, then locates the socket child with
 * get_scoketHandle_from_parent and reparents with embed_gtk_window. The launch runs on its own
 * thread and sets process and isLaunchSuccess there, so callers read them through the getters
 * after it has had time to run.
 */
package com.ibm.rcp.internal.applauncher;

import com.ibm.rcp.app.os.EmbedNativeGtkApp;
import com.ibm.rcp.app.os.GtkSocketUtil;
import com.ibm.rcp.applauncher.plugin.NativeWindowServicePlugin;
import com.ibm.rcp.applauncher.view.NativeView;
import com.ibm.rcp.internal.applauncher.messages.Messages;
import com.ibm.rcp.services.ui.os.NativeWindow;
import com.ibm.rcp.services.ui.os.OSUIService;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class NativeWindowComposite {
	
	private final static String PKG = NativeWindowComposite.class.getPackage().getName();
	private final static String CLASS = NativeWindowComposite.class.getName();
	
	private static Logger _logger   = Logger.getLogger(PKG);
	
	/**
	 * Created with SWT.EMBEDDED only by the three-argument constructor; embedNativeApp reads its
	 * GTK handle, so that constructor must have been used before embedding.
	 */
	public Composite nativeComposite = null;
	private NativeWindow nWindow = null;
	private Process process = null;
	/**
	 * Starts true and only the launch thread sets it false on IOException, so it still reads true
	 * while the launch is in progress.
	 */
	private boolean isLaunchSuccess = true;

	private String title;
	private String app;
	/**
	 * Seconds, copied from the bean; Timer turns it into milliseconds.
	 */
	private int timeout;
	private OSUIService osuiService;

	

	@SuppressWarnings("unused")
	public NativeWindowComposite(Composite comp, NativeAppBean nabean, NativeView view) {

		app = nabean.getAppname();
		title = nabean.getTitle();
		timeout = nabean.getTimeout();
		nativeComposite = new Composite(comp, SWT.EMBEDDED);
	}
	
	public NativeWindowComposite(NativeAppBean nabean)
	{
		app = nabean.getAppname();
		title = nabean.getTitle();
		timeout = nabean.getTimeout();
	}

	public void setFocus(){
	}
	
	/**
	 * Only drops references; the composite widget is not disposed here and any launched process
	 * keeps running.
	 */
	public void dispose(){
		nativeComposite = null;
		osuiService = null;
	}


	
	public void launchNativeApp(final String arg){

		/*
		 * Start the application in a separate thread, so that it does not block other 
		 * operations.
		 */

		new Thread( new Runnable() {

			public void run() {

				try {
					// Without an argument the whole app string goes to exec(String), which
					// tokenizes it itself; with one, app is split on whitespace and arg is
					// appended as a single final element so spaces inside it survive. Example: app
					// "gedit -s" with arg "/tmp/a b.txt" gives {"gedit", "-s", "/tmp/a b.txt"}.
					if(arg == null || arg.equals("")) { //$NON-NLS-1$
						process  = Runtime.getRuntime().exec(app);
					}
					else {
						String[] appArgs = app.split("\\s"); //$NON-NLS-1$
						String[] args = new String[appArgs.length + 1]; 
						for(int i = 0; i < appArgs.length; i++) {
							args[i] = appArgs[i];
						}
						args[appArgs.length] = arg;
						process  = Runtime.getRuntime().exec(args);
					}		
				} catch (IOException e) {
					isLaunchSuccess = false;
					String message = NLS.bind(Messages.CWPNL3004E, app);
					if(e != null) {
						_logger.logp(Level.SEVERE, CLASS, "launchNativeApp", message, e); //$NON-NLS-1$
					} else {
						_logger.logp(Level.SEVERE, CLASS, "launchNativeApp", message); //$NON-NLS-1$
					}
				}	
			}

		}).start();
	}


	public Composite getNativeComposite() {
		return nativeComposite;
	}
	
	public Process getProcess() {
		return process;
	}
	public boolean isLaunchSuccess() {
		return isLaunchSuccess;
	}
	
	
	
	
	
	
	
///////////////////////// Utility Methods /////////////////////////////////////////	
	
	public boolean embedNativeApp(){
		// Returns false both when no window matched before the timeout and when the composite has
		// no socket child; true means embedding was attempted, even if embed_gtk_window logged a
		// native failure.
		long hwnd = findNativeWindow();
	
		if(hwnd != 0){
			long handle = get_scoketHandle_from_parent(nativeComposite.handle);
			if(handle != 0){
				embed_gtk_window(handle,hwnd);
				return true;
			}
			else{
				_logger.logp(Level.SEVERE, CLASS, "embedNativeApp", Messages.CWPNL3002E); //$NON-NLS-1$
				return false;
			}
		}
		else{
			_logger.logp(Level.WARNING, CLASS, "embedNativeApp", NLS.bind(Messages.CWPNL3007W, title)); //$NON-NLS-1$
			return false;
		}			
	}	


	
	/**
	 * <pre>
	 * Utility method to keep searching for native window until
	 * 1) Native window is found 
	 * 2) timer times out 
	 * </pre>
	 * 
	 * @return	Window handle of native window if found, 0 otherwise
	 */
	
	long findNativeWindow(){
	
		osuiService = NativeWindowServicePlugin.getDefault().getOSUIService();
		boolean iswindowFound = false;
		NativeWindow[] nw = null;
		long hwnd = 0;
		
		// The timer starts counting on construction; the loop re-reads the window list
		// continuously until a match is found or the timer thread flags the timeout.
		Timer timer =	new Timer(timeout);
		while(!iswindowFound){
			if(timer.isTimedout()){
				_logger.logp(Level.WARNING, CLASS, "findNativeWindow", NLS.bind(Messages.CWPNL3005W, title)); //$NON-NLS-1$
				break;
			}
			else{
				nw = osuiService.getNativeWindows();
				for(int i = 0; i < nw.length; i++){
					String str = nw[i].getTitle();
					if(str == null){
					  continue;
					}
					else{
						str = str.toLowerCase();
						// A window matches when its lowercased title equals the configured title
						// or contains it anywhere, case-insensitively; the configured title is
						// placed into the regex as is. Example: title "calc" matches "My Calc -
						// Document".
						if(str.equals(title.toLowerCase()) || str.matches("(?i).*" + title + ".*")) { //$NON-NLS-1$ //$NON-NLS-2$
							// Skip windows whose title contains the product name
							if(!str.toLowerCase().matches("(?i).*" + Platform.getProduct().getName() + ".*")){  //$NON-NLS-1$ //$NON-NLS-2$
								_logger.logp(Level.FINEST, CLASS, "findNativeWindow", "The title string " + title.toLowerCase() + "is part of the Window title "+ str.toLowerCase());  //$NON-NLS-1$  //$NON-NLS-2$  
								_logger.logp(Level.FINEST, CLASS, "findNativeWindow", "The platform title is "+ Platform.getProduct().getName() );
								iswindowFound = true;
								// The first match in the service's list wins; the break leaves the
								// for loop and iswindowFound ends the while loop, and the match is
								// kept in nWindow for getNativeWindow.
								hwnd = nw[i].getHandle();
								nWindow = nw[i];
								_logger.logp(Level.FINEST, CLASS, "findNativeWindow", "A window with title " + title + " is found!"); //$NON-NLS-1$ //$NON-NLS-2$
								break;
							}
						}
					}
				}

			}
			
		}
		
		// 0 means no window matched before the timeout.
		return hwnd;
		
	}
	
	/**
	 * <pre>
	 * Embed native window with the socket handle
	 * </pre>
	 * 
	 * @param	handle		socket handle
	 * @param	hwnd		native window to be embedded
	 */
	
	void embed_gtk_window(long handle, long hwnd) {
		
		_logger.entering(CLASS, "embed_gtk_window");   //$NON-NLS-1$
		EmbedNativeGtkApp app = EmbedNativeGtkApp.getInstance();
		int error = app.embed_gtk_window(handle, hwnd);
		// Only -1 from the native call counts as failure and is logged; nothing is reported back
		// to the caller either way.
		if(error == -1){
			_logger.logp(Level.SEVERE, CLASS, "embed_gtk_window", Messages.CWPNL3002E); //$NON-NLS-1$
		}
		_logger.exiting(CLASS, "embed_gtk_window");   //$NON-NLS-1$

	}
	
	/**
	 * <pre>
	 * Returns socket handle of GtkSocket child widget from parent widget
	 * </pre>
	 * 
	 */
	
	long get_scoketHandle_from_parent(long handle){

		long socketHandle = 0;
		// Walks the GList of the composite's direct children and returns the first one
		// GtkSocketUtil recognises as a GtkSocket, or 0 when none is; deeper descendants are not
		// searched.
		long result =  GTK3.gtk_container_get_children(handle);
		GtkSocketUtil gtkUtil = GtkSocketUtil.getInstance();
		
		while(result != 0){
			long socket = OS.g_list_data(result);
			boolean isSocket = gtkUtil.gtk_is_socket(socket);
			if(isSocket){
				socketHandle  = socket;
				_logger.logp(Level.FINEST, CLASS, "get_scoketHandle_from_parent", "Socket Handle found: " + socketHandle); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			}
			result = OS.g_list_next(result);
		}
		
		return socketHandle;
		
	}
	
	  // Wait for the application to exit on a separate thread
		
	
	public void monitorProcessforExit(final Process appProcess) {
		
		_logger.entering(CLASS, "monitorProcessforExit"); //$NON-NLS-1$
		// A null process, as when the launch failed or has not yet assigned it, is only logged and
		// no thread is started.
		if(appProcess != null) {
			   new Thread( new Runnable() {
				   public void run() {
					   try {
							   // waitFor blocks this background thread, not the caller, until the
							   // process exits; an interrupt ends monitoring with a FINEST log
							   // entry.
							   int result = appProcess.waitFor();
							   if(result == 0) {
								   Display.getDefault().syncExec(new Runnable() {
									   public void run() {
									   }
								   });
								   
							   }
						   }
					   	catch (InterruptedException e) {
						   _logger.logp(Level.FINEST, CLASS, "monitorProcessforExit", "Application monitoring thread was intrupted."); //$NON-NLS-1$ //$NON-NLS-2$
						}
				   }
				   
			   }).start();
				
		}
		else {
				_logger.logp(Level.FINEST, CLASS, "monitorProcessforExit", "No application needs to be monitored for exit."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		_logger.exiting(CLASS, "monitorProcessforExit"); //$NON-NLS-1$
	}

	public NativeWindow getNativeWindow() {
		return nWindow;
	}

	
}
