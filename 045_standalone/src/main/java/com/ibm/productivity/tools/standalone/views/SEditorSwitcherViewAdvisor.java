/*
 * Gives view advisors helpers to activate and deactivate key binding contexts through the
 * platform's context service; enableContext returns the activation that disableContext needs
 * later.
 */
package com.ibm.productivity.tools.standalone.views;

import com.ibm.productivity.tools.common.EditorViewAdvisor;
import com.ibm.productivity.tools.common.IEditorViewConfigurer;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

/**
 * The advisor of a standalone editor view opened through the switcher: it turns key binding
 * contexts on and off for the view.
 */
public class SEditorSwitcherViewAdvisor extends EditorViewAdvisor {

	public SEditorSwitcherViewAdvisor(IEditorViewConfigurer configurer) {
		super(configurer);
	}

	private IContextService getContextService() {
		IViewPart part = getEditorViewConfigurer().getViewPart();
		// With a view part, the service comes from the part's site, so the context is active only
		// while that part is active; without a part, the workbench-wide service is used.
		Object service = part != null ? part.getSite().getService(IContextService.class)
				: PlatformUI.getWorkbench().getService(IContextService.class);
		return (IContextService) service;
	}

	/**
	 * Activates the key binding context while the view is active.
	 * 
	 * @return the activation to give disableContext, or null when there is no context service
	 */
	protected IContextActivation enableContext(String contextId) {
		IContextService service = getContextService();
		return service == null ? null : service.activateContext(contextId);
	}

	protected void disableContext(IContextActivation activation) {
		// The activation is deactivated through the service that created it; a null activation,
		// which comes from a missing service, is ignored.
		if (activation != null)
			activation.getContextService().deactivateContext(activation);
	}
}
