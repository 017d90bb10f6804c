/*
 * Returns, for each configurer the personality framework passes in, a new
 * ProdLeafWorkbenchWindowAdvisor; no state is kept, so every leaf window gets its own advisor.
 */
package com.ibm.productivity.tools.personality;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Creates the advisor of the standalone leaf windows (personality
 * com.ibm.productivity.tools.standalone.leafWinPersonality).
 */
public class ProdLeafWorkbenchWindowAdvisorFactory implements IWorkbenchWindowAdvisorFactory {

	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
		return new ProdLeafWorkbenchWindowAdvisor(configurer);
	}
}
