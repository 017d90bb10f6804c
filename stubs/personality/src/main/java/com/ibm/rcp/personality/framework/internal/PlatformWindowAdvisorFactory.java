// Stand-in part of the platform's personality framework: the window advisor factory of the platform's own
// personality "com.ibm.rcp.platform.personality".
package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;
import com.ibm.rcp.platform.personality.DefaultWorkbenchWindowAdvisor;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class PlatformWindowAdvisorFactory implements IWorkbenchWindowAdvisorFactory {

	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
		return new DefaultWorkbenchWindowAdvisor(configurer);
	}
}
