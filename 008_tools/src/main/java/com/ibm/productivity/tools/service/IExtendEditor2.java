package com.ibm.productivity.tools.service;

import org.eclipse.ui.IViewPart;

/**
 * <code>IExtendEditor2</code> extend <code>IExtendEditor</code> with more apis.
 * It is the interface of document handler of editor view.
 * 
 */
public interface IExtendEditor2 extends IExtendEditor {

	/**
	 * Callbacks around opening and closing a document, each given the view part holding it.
	 */
	void preDocumentOpen(IViewPart part);
	void postDocumentOpen(IViewPart part);
	void preDocumentClose(IViewPart part);
	void postDocumentClose(IViewPart part);

}
