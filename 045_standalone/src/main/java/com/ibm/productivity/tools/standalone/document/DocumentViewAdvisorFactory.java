/*
 * Supplies the advisor for text document views. Each call to create builds a fresh
 * WriterViewAdvisor bound to the given configurer, so no two views share an advisor.
 */
package com.ibm.productivity.tools.standalone.document;

import com.ibm.productivity.tools.common.EditorViewAdvisor;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;
import com.ibm.productivity.tools.common.IEditorViewConfigurer;

/**
 * Gives every text document view a WriterViewAdvisor.
 */
public class DocumentViewAdvisorFactory implements IEditorViewAdvisorFactory {
	public EditorViewAdvisor create(IEditorViewConfigurer configurer) {
		return new WriterViewAdvisor(configurer);
	}
}
