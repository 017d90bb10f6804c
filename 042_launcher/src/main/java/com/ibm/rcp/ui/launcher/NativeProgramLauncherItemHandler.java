/*
 * Runs the native-program launch command. It reads the command, track and working-directory
 * parameters from the event and quotes the command. It builds a LaunchContext with environment
 * variables taken from the triggering contribution item, then launches through the OS UI service,
 * or through SWT Program.launch when that service is absent. With track set to "true", it asks
 * NativeProgramLauncherBean whether an equal context already has an open window and restores that
 * window instead of launching again. execute returns null on every path.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.services.os.Environment;
import com.ibm.rcp.services.os.EnvironmentVariable;
import com.ibm.rcp.services.os.LaunchContext;
import com.ibm.rcp.services.ui.os.OSUIService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.program.Program;

/***************************************************************************************
 * Defines behaviour for the LauncherContributionItem executing native programs.
 **************************************************************************************/
public class NativeProgramLauncherItemHandler implements IHandler {
	
	static Class handlerClass = null;

	private static final String CLAZZ_NAME = (handlerClass == null) ? 
			(handlerClass = getClass("com.ibm.rcp.ui.launcher.NativeProgramLauncherItemHandler")).getName() : handlerClass.getName();			

	private static final String PKG = (handlerClass == null) ? 
			(handlerClass = getClass("com.ibm.rcp.ui.launcher.NativeProgramLauncherItemHandler")).getPackage().getName() : handlerClass.getPackage().getName();
	
	private static Logger logger = Logger.getLogger(PKG);

	private OSUIService osService;

	public NativeProgramLauncherItemHandler() {}
	
	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	public void dispose() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		boolean isFiner = logger.isLoggable(Level.FINER);
		
		 if(isFiner) 
			 logger.entering(CLAZZ_NAME, "execute");
		 
		 String cmd = event.getParameter(NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND);
		 
		 // Wraps the command in quotes only when it neither starts nor ends with one. Example:
		 // C:\Program Files\app.exe becomes "C:\Program Files\app.exe". A value quoted at just one
		 // end is left unchanged.
		 if (cmd != null && !cmd.startsWith("\"") && !cmd.endsWith("\""))
			 cmd = '\"' + cmd + '\"';
		 
         String track = event.getParameter(NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK);         
         
         if(cmd != null){ 			 
			 String workingDirecory = event.getParameter(NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR);
			 event.getParameter(NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE);

			 NativeProgramLauncherContributionItem npci = null;
			 com.ibm.rcp.services.os.Environment ienv = null;
			 ArrayList environmentVars = null;
			 
			 // Environment variables are available only when the trigger is the contribution item
			 // itself; any other trigger launches without an environment.
			 Object context = event.getTrigger();
			 if (context!=null) {
				 if(context instanceof NativeProgramLauncherContributionItem) {
					 npci = (NativeProgramLauncherContributionItem)context;
					 environmentVars = npci.getEnvironmentVars();
					 if(environmentVars != null && environmentVars.size()>0)
						 ienv = getEnvironment(environmentVars);
					 npci.getProgressMonitor();
				 } 
			 }
			 		 
			 osService = OSServiceHelper.getOSService();
			 // This fallback passes only the command string, so the working directory, environment
			 // and tracking are not applied.
			 if(osService == null) {
				 Program.launch(cmd);
			 }
			 else  { 
			    LaunchContext lc = new LaunchContext(cmd);
		 		 lc.setWorkingDirectory(workingDirecory);
		 		if (environmentVars != null)
		 			lc.setEnvironment(ienv);
		 		// Track is compared ignoring case, so any value other than "true" (including null)
		 		// takes the untracked branch.
		 		if ((track != null) && (track.equalsIgnoreCase("true"))) {
		 			// This call also prunes closed windows for the context, and a true result
		 			// guarantees getExistingWindow holds the matching window.
		 			if (NativeProgramLauncherBean.mapContainsContext(lc))
		 				NativeProgramLauncherBean.getExistingWindow().restore(); //just restore the existing window
		 			else {
		 				// remember the context so the window that opens gets mapped to it
		 				NativeProgramLauncherBean.setLaunchContext(lc);
		 				osService.launch(lc,true).schedule();
		 			}
		 		}
		 		else {
		 			// Untracked launches also store their context, so the listener can map the
		 			// next window that opens to this context.
		 			osService.launch(lc,true).schedule();
		 			NativeProgramLauncherBean.setLaunchContext(lc);
		 		}
			}
         }
         
         if(isFiner) 
			 logger.exiting(CLAZZ_NAME, "execute");
         
		return null;  
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		
	}

	/**
	 * Converts each variable's mode string, ignoring case, to PREPEND 0, APPEND 1 or OVERWRITE 2.
	 * Any other string leaves the mode unset, and a null mode throws NullPointerException. Returns
	 * null for a null or empty list.
	 */
	private Environment getEnvironment(ArrayList environmentVars) {
		Environment env = null;
		if(environmentVars!=null && environmentVars.size()>0) {
			env = new Environment();			
			for(Iterator itr = environmentVars.iterator(); itr.hasNext();) {
				EnvironmentVar ev = (EnvironmentVar)itr.next(); 
				String varName = ev.getName();
				String varValue = ev.getValue();
				String varMode = ev.getMode();
				EnvironmentVariable envVar = new EnvironmentVariable(varName, varValue);
				if(varMode.equalsIgnoreCase("PREPEND"))
					envVar.setMode(0);
				else if(varMode.equalsIgnoreCase("APPEND"))
					envVar.setMode(1);
				else if(varMode.equalsIgnoreCase("OVERWRITE"))
					envVar.setMode(2);				
				env.addVariable(envVar);				
			}
		}	
		return env;
	}
	
	private static Class getClass(String clazz) {
        try {
            return Class.forName(clazz);
        } catch (ClassNotFoundException e) { 
            throw new NoClassDefFoundError(e.getMessage());
        } 
	}
}
