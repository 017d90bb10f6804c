/*
 * Handles a daemon command that opens a file with its default desktop application. It locates the
 * launcher option among the arguments and takes the argument right after it as the file. On the
 * SWT UI thread it then asks TPAppLauncher to open that file, showing an error dialog and logging
 * when the launch fails or throws.
 */
package com.ibm.rcp.applauncher.commands;

import com.ibm.rcp.applauncher.plugin.NativeWindowServicePlugin;
import com.ibm.rcp.core.daemon.RcpDCommand;
import com.ibm.rcp.internal.applauncher.ErrorHandler;
import com.ibm.rcp.internal.applauncher.common.TPAppLauncher;
import com.ibm.rcp.internal.applauncher.messages.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * Command which opens the file passed after the launcher argument
 * with its default application.
 *
 */

public class AppLaunchCommand implements RcpDCommand{
	private final static String CLASSNAME = AppLaunchCommand.class
			.getName();

	private Logger _logger = Logger.getLogger(NativeWindowServicePlugin.PLUGIN_ID);
	
    /**
     * A urlIndex of -1 means the caller did not find the option, so it is searched for here; any
     * other value is taken as the option's position.
     */
    public void execute(String[] args, int urlIndex, IConfigurationElement ice) {
    	if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "execute", new Object[] {args,Integer.toString(urlIndex), ice});
		}
    	
    	// find the appLauncher index
    	if (urlIndex == -1) {
    		// search the arguments for the launcher option
    		int index = 0;
    		// The last argument that starts with '-' plus the plugin id wins: for {"-x", "-<id>",
    		// "report.odt"} the index becomes 1 and the file is "report.odt". 0 doubles as the
    		// not-found value, so a match only at position 0 counts as no match.
    		for (int i =0; i< args.length; i++) {
    			if (args[i].startsWith("-" + NativeWindowServicePlugin.PLUGIN_ID)) {
    				index = i;
    			}
    		}
    		if (index == 0) {
    			_logger.logp(Level.FINEST, CLASSNAME, "execute", "Invalid Command.");
    			return;
    		}
    		
    		urlIndex = index;
    	}
    	
        // Copied into a final local because urlIndex is reassigned above and the anonymous
        // Runnable needs a final value.
        final int argIndex = urlIndex;			

		try {
		// syncExec runs the block on the UI thread, which the dialogs need, and blocks this thread
		// until the block finishes.
		Display.getDefault().syncExec(new Runnable() {			
			public void run() {
				String appfile = null;
				// When no argument follows the option, an information dialog is shown and nothing
				// is launched.
				if (args.length <= argIndex+1) {
					ErrorHandler.showInformation(Messages.errorDilalogTitle, Messages.CWPNL3010I);
				} else {
					
					try {
						
						appfile = args[argIndex+1];
						_logger.info("Opening... " + appfile);
		    			TPAppLauncher launcher = TPAppLauncher.getLauncher();
		    			
		    			if (appfile != null) {
		    				if (!launcher.launchDefault(appfile)) {
			    				ErrorHandler.showError(Messages.errorDilalogTitle, NLS.bind(Messages.CWPNL3009E, appfile));
			    				_logger.logp(Level.WARNING, CLASSNAME, "execute", NLS.bind(Messages.CWPNL3009E, appfile));
			    			} 		    				
		    			} else {
		    				_logger.logp(Level.WARNING, CLASSNAME, "execute", Messages.CWPNL3101W);
		    			}
		    			
		    							    			
					} catch (Exception exp) {
						ErrorHandler.showError(Messages.errorDilalogTitle, NLS.bind(Messages.CWPNL3013E, appfile));
						_logger.logp(Level.SEVERE, CLASSNAME, "execute", 
								NLS.bind(Messages.CWPNL3013E, appfile), exp);
						
					}
				}
			}
		});		
		} catch (Exception exp) {
			_logger.logp(Level.SEVERE, CLASSNAME, "execute", 
					exp.getLocalizedMessage(), exp);
		} finally {
			_logger.exiting(CLASSNAME, "execute");
		}
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "execute");
		}			
	}
}
