package com.ibm.rcp.editor.addin.api;

/**
 * Interface provides editor-related functionalities.
 */
public interface IEditorManager {

	/**
	 * Add editor context change listener.
	 * 
	 * @param listener listener.
	 */
	void addEditorContextChangeListener(IEditorContextChangeListener listener);

	/**
	 * Remove editor context change listener.
	 * 
	 * @param listener listener.
	 */
	void removeEditorContextChangeListener(IEditorContextChangeListener listener);
	
	/**
	 * Refresh the active editor.
	 */
	void updateContext();
	
	/**
	 * Return current active editor context.
	 * 
	 * @return current active editor context.
	 */
	IEditorContext getActiveEditorContext();

	/**
	 * Sets current active editor context.
	 * 
	 * @param editorContext editor context.
	 */
	public void setActiveEditorContext(IEditorContext editorContext) ;
	
	/**
	 * Return the active file, this API returns null if no active file.
	 * 
	 * @return the active file, this API returns null if no active file.
	 */
	String getActiveDocumentPath();

	/**
	 * Get all editor contexts within current editor.
	 * 
	 * @return editor contexts.
	 */
	IEditorContext[] getEditorContexts();
}
