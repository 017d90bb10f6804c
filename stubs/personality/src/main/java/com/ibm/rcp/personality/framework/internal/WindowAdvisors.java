// Stand-in part of the platform's personality framework: creates each window's advisor through the factory
// registered for the window's personality.
package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

class WindowAdvisors {

	static final String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$

	private WindowAdvisors() {
	}

	static WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
		String id = Personalities.takePendingPersonality();
		if (!Personalities.isRegistered(id)) {
			ILog.of(WindowAdvisors.class).warn("No window advisor factory is registered for personality " + id //$NON-NLS-1$
					+ "; the window gets personality " + Personalities.PLATFORM_PERSONALITY); //$NON-NLS-1$
			id = Personalities.PLATFORM_PERSONALITY;
		}
		configurer.setData(PERSONALITY_ID, id);
		try {
			IWorkbenchWindowAdvisorFactory factory = Personalities.createFactory(id);
			WorkbenchWindowAdvisor advisor = factory.create(configurer);
			Personalities.log("Window advisor for personality " + id + ": " + advisor.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			return advisor;
		} catch (CoreException e) {
			throw new IllegalStateException("The window advisor factory of personality " + id + " cannot be created", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
