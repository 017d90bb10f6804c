/*
 * Supplies the advisor factory named in EmbeddedEditorsTest's editor contributions; every call
 * builds a new, unmodified EditorViewAdvisor on the given configurer.
 */
package com.ibm.productivity.tools.service.internal;

import com.ibm.productivity.tools.common.EditorViewAdvisor;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;
import com.ibm.productivity.tools.common.IEditorViewConfigurer;

/** The advisor factory contributed by the tests: plain advisors. */
public class Advisors implements IEditorViewAdvisorFactory {
	public EditorViewAdvisor create(IEditorViewConfigurer configurer) {
		return new EditorViewAdvisor(configurer);
	}
}
