// Stand-in part of the platform's personality framework: the workbench advisor. Each window's advisor comes
// from the factory of the window's personality; before shutdown the shutdown listeners are asked about the
// personality of every open window and then about the platform.
package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.platform.RcpPlatform;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class PersonalityWorkbenchAdvisor extends WorkbenchAdvisor {

	public void initialize(IWorkbenchConfigurer configurer) {
		// the workbench keeps its state, so the document views of the last session come back (008's EditorView memento)
		configurer.setSaveAndRestore(true);
		// the switcher (the perspective bar) shows each perspective's text: its document's name
		PlatformUI.getPreferenceStore().setDefault(IWorkbenchPreferenceConstants.SHOW_TEXT_ON_PERSPECTIVE_BAR, true);
	}

	public String getInitialWindowPerspectiveId() {
		return Personalities.getPerspective(Personalities.getMainPersonality());
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return WindowAdvisors.create(configurer);
	}

	public boolean preShutdown() {
		Set<String> personalities = new LinkedHashSet<>();
		for (IWorkbenchWindow window : getWorkbenchConfigurer().getWorkbench().getWorkbenchWindows()) {
			if (window.getShell() != null && window.getShell().getData(WindowAdvisors.PERSONALITY_ID) != null)
				personalities.add((String) window.getShell().getData(WindowAdvisors.PERSONALITY_ID));
		}
		for (String id : personalities) {
			if (!RcpPlatform.handlePersonalityShutdown(id)) {
				Personalities.log("Shutdown vetoed for personality " + id); //$NON-NLS-1$
				return false;
			}
		}
		if (!RcpPlatform.handleShutdown()) {
			Personalities.log("Shutdown vetoed"); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	public void postShutdown() {
		Personalities.log("Workbench shut down"); //$NON-NLS-1$
	}
}
