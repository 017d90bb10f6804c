/*
 * Activates the presentation key-binding context when its view opens and deactivates it on close,
 * keeping the activation token in between.
 */
package com.ibm.productivity.tools.ui.presentation;

import com.ibm.productivity.tools.common.IEditorViewConfigurer;
import com.ibm.productivity.tools.standalone.views.SEditorSwitcherViewAdvisor;

import org.eclipse.ui.contexts.IContextActivation;

public class ImpressViewAdvisor extends SEditorSwitcherViewAdvisor {
	private IContextActivation contextToken = null;

	public ImpressViewAdvisor(IEditorViewConfigurer handler) {
		super(handler);
	}

	public void postViewOpen() {
		super.postViewOpen();
		contextToken = enableContext("com.ibm.productivity.tools.keybindings.context.presentation");
	}

	/**
	 * Relies on postViewOpen having run first; otherwise the token passed here is still null.
	 */
	public void postViewClose() {
		super.postViewClose();
		disableContext(contextToken);
	}
}
