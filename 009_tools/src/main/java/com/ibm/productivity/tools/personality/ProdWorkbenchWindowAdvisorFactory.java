/*
 * Returns, for each configurer the personality framework passes in, a new
 * ProdDefaultWorkbenchWindowAdvisor; nothing is kept between calls, so each window gets its own
 * advisor.
 */
package com.ibm.productivity.tools.personality;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Creates the advisor of the standalone main window (personality
 * com.ibm.productivity.tools.standalone.personality).
 */
public class ProdWorkbenchWindowAdvisorFactory implements IWorkbenchWindowAdvisorFactory {

	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
		return new ProdDefaultWorkbenchWindowAdvisor(configurer);
	}
}
