/*
 * Turns on the spreadsheet key-binding context after the view opens and turns it off after the
 * view closes, keeping the activation token between the two callbacks.
 */
package com.ibm.productivity.tools.ui.spreadsheet;

import com.ibm.productivity.tools.common.IEditorViewConfigurer;
import com.ibm.productivity.tools.standalone.views.SEditorSwitcherViewAdvisor;

import org.eclipse.ui.contexts.IContextActivation;

public class CalcViewAdvisor extends SEditorSwitcherViewAdvisor {

	public CalcViewAdvisor(IEditorViewConfigurer initConfigurer) {
		super(initConfigurer);
	}
	
	@Override
	public void postViewOpen() {
		super.postViewOpen();
		contextToken = enableContext("com.ibm.productivity.tools.keybindings.context.spreadsheet");
	}
	
	@Override
	public void postViewClose() {
		super.postViewClose();
		// Relies on postViewOpen having run first; otherwise the token is still null.
		disableContext(contextToken);
	}
	
	private IContextActivation contextToken = null;
}
