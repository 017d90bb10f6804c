// Stand-in for the platform's com.ibm.rcp.core.daemon.RcpDCommand: a command run for a program argument.
package com.ibm.rcp.core.daemon;

import org.eclipse.core.runtime.IConfigurationElement;

public interface RcpDCommand {

	/** Runs for the option at args[index]; element is the command's contribution. */
	public void execute(String[] args, int index, IConfigurationElement element);
}
