// Stand-in for the platform's com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory: a
// personality's factory of window advisors, registered on extension point
// com.ibm.rcp.personality.framework.personalities (attribute "class").
package com.ibm.rcp.personality.framework;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public interface IWorkbenchWindowAdvisorFactory {

	/** Creates the advisor of a window of this factory's personality. */
	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer);
}
