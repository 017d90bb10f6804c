package com.ibm.rcp.editor.addin.api;

import org.eclipse.swt.widgets.Shell;

/**
 * This class defines the Editor Context, which contains some basic information of the editor. <br><br>
 * For example,
 * <blockquote>
 * <pre>
 * Assume that we use the uppecase letter of the editor, which means all letters of the editor
 * will be uppercased. We need to create two class to implement a complete Editor.
 * 
 * one is UpperCaseEditor, which uses SWT module to show a UI.
 * the other is UpperCaseEditorContext, which uses JFace or SWT module to create the action 
 * between the UpperCaseEditor and the file.
 * 
 * code sample:		
 * public class UpperCaseEditorContext extends AbstractEditorContext {...}
 * 		
 * public class UperCaseEditor extends EditorPart {
 * 		.....
 * 		public void doSave(IProgressMonitor monitor){	
 * 			...
 * 			if (monitor != null){
 * 				monitor.beginTask("Start to saving", 100);
 * 			}
 * 			UpperCaseEditorInput uccEditorInput = (UpperCaseEditorInput) 
 * 				getEditorInput();
 *          
 * 			if (uccEditorInput != null) {
 * 				IFile editorFile = uccEditorInput.getFile();
 * 				if (editorFile != null) {
 * 					if (monitor != null){
 * 						monitor.worked(5);
 * 					}
 * 					String outputString = control.getText().toUpperCase();
 * 					ByteArrayInputStream bais = null;
 * 					try {
 * 						bais = new ByteArrayInputStream(outputString.getBytes());
 * 						editorFile.setContents(bais, false, true, monitor);
 * 						if (monitor != null){
 *                          	monitor.worked(55);
 * 						}
 * 						bais.close();
 * 						
 * 						if (monitor != null){
 *								monitor.worked(5);
 * 						}
 * 						if (application.getEditorContext() == null){
 *						 	UpperCaseEditorContext context = 
 * 							new UpperCaseEditorContext(this, 
 * 									application.getEditor());
 * 							application.setEditorContext(context);
 *						}else{
 *							((UpperCaseEditorContext)application.getEditorContext()).setEditor(this);
 * 						}
 * 						if (monitor != null){
 *							monitor.worked(35);
 * 						}
 * 						setInput(uccEditorInput);
 * 					} 
 * 					.....
 * 				}
 * 			}
 * 			if (monitor != null){
 *				monitor.done();
 * 			}
 * 		}
 * 		......
 * }
 * </pre>
 * </blockquote>
 * This interface can be derived. If an editor needs some extra information or functionality, an extra 
 * interface which extends this interface can be created.
 */
public interface IEditorContext {
	
	/**
	 * Return the current editor's shell.
	 * 
	 * @return the current editor's shell.
	 */
	Shell getShell();

	/**
	 * Save current document.
	 * 
	 * @return <code>true</code> if current document is saved successfully, <code>false</code> otherwise.
	 */
	boolean save();

	/**
	 * Save the current document to a new location, if succeeded then the new location will replace the old one,
	 * but you must verify the new location's value format, if failed, which means the value is not a valid URI,
	 * then EAF will not provide any invalid URI exception, just return false.
	 * 
	 * @param documentPath
	 *            The document path based on your own file source location.
	 * 
	 * @return <code>true</code> if current document is saved successfully, <code>false</code> otherwise.
	 */
	boolean saveTo(String documentPath);

	/**
	 * Opens a document from a particular location, the document will show up in the current editor as the same
	 * tab as the current document.
	 * 
	 * @param documentPath
	 *            the path of the document to open.
	 * 
	 * @return <code>true</code> if document is opened successfully, <code>false</code> otherwise.
	 */
	boolean openFrom(String documentPath);
	
	/**
	 * Close a document from a particular location, the document will close corresponding tab in the current editor.
	 * 
	 * @param documentPath
	 *            the path of the document to close.
	 * 
	 * @return <code>true</code> if document is closed successfully, <code>false</code> otherwise.
	 */
	boolean close(String documentPath);
	
	/**
	 * Returns the path of the document handled by current editor context.
	 * 
	 * @return the path of the document handled by current editor context.
	 */
	String getDocumentPath();

	
	/**
	 * Returns the filter extensions which are supported by this editor context.
	 * 
	 * @return the filter extensions which are supported by this editor context.
	 */
	String[] getFilterExtensions();

	/**
	 * Returns the filter names which are supported by this editor context.
	 * 
	 * @return the filter names which are supported by this editor context.
	 */
	String[] getFilterNames();

	/**
	 * Check whether the file is opened or not in current editor instance. There is only one instance inside the IDE,
	 * but there might be multiple editor contexts.
	 * 
	 * @param documentPath The document path to check.
	 * 
	 * @return <code>true</code> if the file is opened, <code>false</code> otherwise.
	 */
	boolean isFileOpened(String documentPath);

	
	/**
	 * Sets the title of current editor for the end developer to identify the current editor context. This value could
	 * be ignored if the editor context only contains one editor.
	 * 
	 * @param title the title of current editor
	 */
	void setTitle(String title);
	
	
	/**
	 * Disposes the editor context.This method is invoked from the EAF when the corresponding editor
	 * context is disposed, the developer doesn't need to invoke this method directly.
	 */
	void dispose();
}
