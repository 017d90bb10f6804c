// Stand-in part of the platform's command dispatcher: once the workbench runs, runs the commands of extension
// point com.ibm.rcp.core.daemon.commands for the program's arguments, and later for the arguments a second start
// hands to the running program (OSGi event "com/ibm/rcp/personality/framework/OPEN", property "args").
package com.ibm.rcp.core.daemon.internal;

import java.util.Hashtable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

import com.ibm.rcp.core.daemon.RcpDCommand;

public class CommandDispatcher implements IStartup, EventHandler {

	static final String OPEN_TOPIC = "com/ibm/rcp/personality/framework/OPEN"; //$NON-NLS-1$

	public void earlyStartup() {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put(EventConstants.EVENT_TOPIC, OPEN_TOPIC);
		Activator.context.registerService(EventHandler.class.getName(), this, properties);
		dispatch(Platform.getApplicationArgs());
	}

	public void handleEvent(Event event) {
		Object args = event.getProperty("args"); //$NON-NLS-1$
		if (args instanceof String[])
			dispatch((String[]) args);
	}

	/** Runs every contributed command whose argument is among args. */
	public static void dispatch(String[] args) {
		IConfigurationElement[] commands = Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rcp.core.daemon.commands"); //$NON-NLS-1$
		for (IConfigurationElement element : commands) {
			for (int i = 0; i < args.length; i++) {
				if (!args[i].equals(element.getAttribute("argument"))) //$NON-NLS-1$
					continue;
				try {
					((RcpDCommand) element.createExecutableExtension("class")).execute(args, i, element); //$NON-NLS-1$
				} catch (CoreException | RuntimeException e) {
					ILog.of(CommandDispatcher.class).error("Command for " + args[i] + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}
}
