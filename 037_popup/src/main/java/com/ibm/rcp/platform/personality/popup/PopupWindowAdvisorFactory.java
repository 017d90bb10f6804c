/*
 * Creates a PopupWindowAdvisor for each workbench window configurer it is given, so windows opened
 * through this factory behave as positioned popups.
 */
package com.ibm.rcp.platform.personality.popup;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class PopupWindowAdvisorFactory implements
		IWorkbenchWindowAdvisorFactory {

	public static final String PERSONALITY_EXTENSION_ID = "com.ibm.rcp.ui.shelf.personality";
	
	@Override
	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
		return new PopupWindowAdvisor(configurer);
	}

}
