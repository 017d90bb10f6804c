/*
 * Declares four callbacks, before and after a view part opens and before and after it closes, each
 * given the part.
 */
package com.ibm.productivity.tools.service;

import org.eclipse.ui.IViewPart;

public interface IExtendEditor {
	
	void preViewOpen(IViewPart part);
	void postViewOpen(IViewPart part);
	void preViewClose(IViewPart part);
	void postViewClose(IViewPart part);

}
