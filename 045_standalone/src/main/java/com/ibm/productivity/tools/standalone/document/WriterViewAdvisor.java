/*
 * Activates the text document key binding context after the view opens and deactivates it after
 * the view closes.
 */
package com.ibm.productivity.tools.standalone.document;

import com.ibm.productivity.tools.common.IEditorViewConfigurer;
import com.ibm.productivity.tools.standalone.views.SEditorSwitcherViewAdvisor;

import org.eclipse.ui.contexts.IContextActivation;

/**
 * Turns the text document key binding context on while the view is open.
 */
public class WriterViewAdvisor extends SEditorSwitcherViewAdvisor {
	public static final String CONTEXT_ID = "com.ibm.productivity.tools.keybindings.context.document"; //$NON-NLS-1$

	/**
	 * Holds the activation from postViewOpen until postViewClose. It stays null when no context
	 * service was found, and disableContext then does nothing.
	 */
	private IContextActivation contextToken = null;

	public WriterViewAdvisor(IEditorViewConfigurer configurer) {
		super(configurer);
	}

	public void postViewOpen() {
		super.postViewOpen();
		contextToken = enableContext(CONTEXT_ID);
	}

	public void postViewClose() {
		super.postViewClose();
		disableContext(contextToken);
	}
}
