/*
 * Shows error and information message dialogs from any thread by posting the dialog work to the
 * default SWT display's UI thread with asyncExec, and logs entry, exit and the chosen path to the
 * package logger. Both methods return at once and the dialog opens later on the UI thread, so
 * callers cannot rely on it having been shown or dismissed when the call returns.
 */
package com.ibm.rcp.internal.applauncher;

import com.ibm.rcp.internal.applauncher.messages.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ErrorHandler {

	private static final String PLUGIN_ID = "com.ibm.rcp.applauncher.gtk.linux.x86"; //$NON-NLS-1$
	private final static String PKG = ErrorHandler.class.getPackage().getName();
	private final static String CLASS = ErrorHandler.class.getName();

	private static Logger _logger   = Logger.getLogger(PKG);		
/**
 * Displays SWT error dialog.
 *<pre>
 *<b>Expected behavior</b>
 ** Display Error dialog with relevant error message.
 *</pre>
 */	
	
	public static void showError(final String errorTitle,final String message){

		_logger.entering(CLASS, "showError");   //$NON-NLS-1$

		// asyncExec queues the runnable and returns at once, so the exiting entry below is logged
		// before the dialog opens; the parameters are final because the anonymous runnable
		// captures them.
		Display.getDefault().asyncExec(new Runnable() {

			public void run()
			{
				// A null message is replaced by the CWPNL3002E text so the dialog never opens
				// without content; the title is passed through as given.
				if(message == null) 
				{
					_logger.logp(Level.FINE, CLASS, "showError", "No message provided, setting to: {0}", Messages.CWPNL3002E); //$NON-NLS-1$
					MessageDialog.openError(Display.getDefault().getActiveShell(), errorTitle, Messages.CWPNL3002E);
				}
				else
				{
					_logger.logp(Level.FINE, CLASS, "displayError", "No exception provided, creating MessageDialog"); //$NON-NLS-1$
					MessageDialog.openError(Display.getDefault().getActiveShell(), errorTitle, message);	
				}
			}
		});

		_logger.exiting(CLASS, "showError");   //$NON-NLS-1$

	}
/**
 * Displays SWT information dialog.
 *<pre>
 *<b>Expected behavior</b>
 ** Display Information dialog with relevant message.
 *</pre>
 */		
	public static void showInformation(final String errorTitle,final String message){

		_logger.entering(CLASS, "showInformation");   //$NON-NLS-1$
		// The message is logged at INFO before scheduling, so it is recorded even though the
		// dialog only appears later.
		_logger.logp(Level.INFO, CLASS, "displayInfo", message); //$NON-NLS-1$

	Display.getDefault().asyncExec(new Runnable() {

		public void run()
		{
			// The active workbench window's shell is preferred as parent; when no workbench window
			// is active, a new top-level Shell is created to parent the dialog.
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			Shell  shell= null;
			if (window != null)
				shell = window.getShell();
			else
				shell = new Shell();
			_logger.logp(Level.FINE, CLASS, "showInformation", "No exception provided, creating MessageDialog"); //$NON-NLS-1$
			MessageDialog.openInformation(shell,errorTitle,message);	
			}
		});
	
	_logger.exiting(CLASS, "showInformation");   //$NON-NLS-1$
	}	

	
}
