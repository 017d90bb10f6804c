/*
 * Lets the framework obtain the spreadsheet view advisor, giving each configurer a new
 * CalcViewAdvisor.
 */
package com.ibm.productivity.tools.ui.spreadsheet;

import com.ibm.productivity.tools.common.EditorViewAdvisor;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;
import com.ibm.productivity.tools.common.IEditorViewConfigurer;

public class SpreadsheetViewAdvisorFactory implements IEditorViewAdvisorFactory {
	public EditorViewAdvisor create(IEditorViewConfigurer configurer) {
		return new CalcViewAdvisor(configurer);
	}
}
