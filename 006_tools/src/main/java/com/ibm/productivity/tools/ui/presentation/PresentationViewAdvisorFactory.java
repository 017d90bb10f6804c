/*
 * Factory that returns a new ImpressViewAdvisor for each view configurer it is given.
 */
package com.ibm.productivity.tools.ui.presentation;

import com.ibm.productivity.tools.common.EditorViewAdvisor;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;
import com.ibm.productivity.tools.common.IEditorViewConfigurer;

public class PresentationViewAdvisorFactory implements
		IEditorViewAdvisorFactory {
	public EditorViewAdvisor create(IEditorViewConfigurer handler) {
		return new ImpressViewAdvisor(handler);
	}
}
