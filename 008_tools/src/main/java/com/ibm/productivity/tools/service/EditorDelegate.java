/*
 * Declares wrapping a view part together with data, and creating a view part from such a wrapper.
 */
package com.ibm.productivity.tools.service;

import org.eclipse.ui.IViewPart;

public interface EditorDelegate {
	
	Object createWrap(IViewPart part, Object data);

	IViewPart create (IViewPart wrapper);
}
