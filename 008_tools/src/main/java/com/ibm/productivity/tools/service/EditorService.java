/*
 * Declares the editor service: access to the embedded editor descriptors, creating and opening
 * editor view parts from a window plus a property map, and activating, listing and closing those
 * parts. The constants are the keys for that map.
 */
package com.ibm.productivity.tools.service;

import java.util.Map;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;

public interface EditorService {
	
	public static final String PROPERTY_TYPE = "type"; //$NON-NLS-1$
	/**
	 * SwitcherOpenHelper reads this as a String holding an integer; a missing key means mode 0.
	 */
	public static final String PROPERTY_WINDOWMODE = "windowmode"; //$NON-NLS-1$
	public static final String PROPERTY_URI = "uri";
	public static final String PROPERTY_NEWFROMTEMPLATE = "newFromTemplate";
	public static final String PROPERTY_NEWENVELOPE = "newEnvelope";
	public static final String PROPERTY_DOCUMENT = "document";
	
	IEmbeddedEditorDescriptor[] getEmbeddedEditor();

	IViewPart create(IWorkbenchWindow window, Map properties);

	IViewPart open(IWorkbenchWindow fromWindow, Map properties);

	void activate(IViewPart editor);

	void close(IViewPart editor);

	IViewPart[]  getEditors();

	void start();

	void close(IViewPart editor, boolean silent);
}
