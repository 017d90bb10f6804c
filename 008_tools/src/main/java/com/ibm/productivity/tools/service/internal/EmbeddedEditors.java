/*
 * Keeps the list of embedded editor descriptors read once from this plug-in's embeddedEditors
 * extension point when the class is first loaded. Malformed contributions are logged and left out.
 */
package com.ibm.productivity.tools.service.internal;

import com.ibm.productivity.tools.service.util.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/**
 * This class contains informations of all registered embedded editors
 * 
 */

public class EmbeddedEditors implements IRegistryChangeListener{
	
	private static final String CLAZZ = EmbeddedEditors.class.getName();
	private static Logger logger = Logger.getLogger(Activator.PLUGIN_ID);
	public static final String EXTENSION_NAME = "embeddedEditors"; //$NON-NLS-1$	
	/**
	 * Built during class initialization, so the registry is read the first time the class is used.
	 */
	public static EmbeddedEditors INSTANCE = new EmbeddedEditors();
	private List editors;
				
	/**
	 * Constructor, reads informations of embedded editors
	 */
	private EmbeddedEditors() {	
		final String method = "EmbeddedEditors";
		logger.entering(CLAZZ, method);
		editors = new ArrayList(3);			
		logger.logp(Level.FINE, CLAZZ, method, Message.INFO_INITIALIZEEDITORS);
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getExtensionPoint(Activator.PLUGIN_ID, EXTENSION_NAME).getConfigurationElements();
		// Descriptors are added in the order the registry returns the elements; one that fails its
		// assertions is skipped with a warning and the loop continues.
		for (int i = 0; i < elements.length; i++){
			try {
				editors.add(new EmbeddedEditorDescriptor(elements[i]));
			} catch (AssertionFailedException e){
				logger.logp(Level.WARNING, CLAZZ, method, Message.ERROR_ILLEGALEDITOR);
			}
		}
		logger.exiting(CLAZZ, method);
	}

	/**
	 * Returns the list itself, so changes made by one caller are seen by every other user of
	 * INSTANCE.
	 */
	public List getEmbeddedEditors(){
		return editors;
	}

	/**
	 * Ignores the event, so the list keeps what the constructor read.
	 */
	public void registryChanged(IRegistryChangeEvent event) {
	}

}
