package com.ibm.rcp.editor.addin.api;

/**
 * Listener when active editor context is changed.
 */
public interface IEditorContextChangeListener {

	/**
	 * Editor context changed.
	 * 
	 * @param oldEditorContext the previously active editor context
	 * @param newEditorContext the newly active editor context
	 */
	void editorContextChanged(IEditorContext oldEditorContext,
			IEditorContext newEditorContext);

}
