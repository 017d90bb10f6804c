package com.ibm.rcp.editor.addin.api;

import com.ibm.rcp.editor.addin.LogMessage;
import com.ibm.rcp.editor.addin.editorspi.IEditorDelegate;
import com.ibm.rcp.editor.addin.internal.AddinManagerImpl;
import com.ibm.rcp.editor.addin.internal.EditorManagerImpl;

import java.util.logging.Logger;

/**
 * Entry point of the EAF.
 */
public class EAF {
	
	// the set of logger for this class
	private static final Logger LOGGER = Logger.getLogger(EAF.class
			.toString());
	
	private static AddinManagerImpl addinMgr;
	
	private static EditorManagerImpl editorMgr;
	
	static{
		// Runs once, on first use of EAF. The editor manager is created first and the add-in
		// manager is then initialized here. An exception thrown here surfaces as
		// ExceptionInInitializerError and leaves EAF unusable.
		editorMgr = new EditorManagerImpl();
		addinMgr = new AddinManagerImpl();
		addinMgr.init();
	}
	
	
	/**
	 * Return the editor manager.
	 *
	 * @return the editor manager.
	 */
	public static IEditorManager getEditorManager(){
		return editorMgr;
	}
	
	
	/**
	 * Return the add-in manager
	 *
	 * @return the add-in manager.
	 */
	public static IAddinManager getAddinManager(){
		return addinMgr;
	}
	
	
	/**
	 * Returns <code>true</code> if any add-in exists.
	 * 
	 * @return <code>true</code> if any add-in exists.
	 */
	public static boolean hasAddin() {
		return addinMgr.hasAddin();
	}
	
	
	/**
	 * Register editor delegate to EAF.
	 * 
	 * @param editorDelegate the editor delegate to register.
	 */
	public static void register(IEditorDelegate editorDelegate){
		// Success and failure are both only logged at info level, and the caller gets no result.
		if (editorMgr.registerEditor(editorDelegate)) {
			LOGGER.info(LogMessage.EAF_Register_Editor_Context_Success);
		} else {
			LOGGER.info(LogMessage.EAF_Register_Editor_Context_Failed);
		}
	}
}
