/*
 * Static helpers over the editor service of SEditorPlugin, fetched anew on every call. New views
 * are created by type code and files are opened by URI, and any part that is not an
 * SEditorAbstractView becomes null or is skipped. newDocument looks past views to the embedded
 * editors' providers.
 */
package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IViewPart;

/**
 * Opens and lists the editor views through the editor service: new documents by type code
 * (1 spreadsheet, 2 document, 3 presentation), files by path.
 */
public class EditorViews {

	/**
	 * Index 0 is empty so each type code is its own index; for example, 3 gives "presentation".
	 */
	private static final String[] TYPES = { null, "spreadsheet", "document", "presentation" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * @return the view of a new document of the type, null when the type has no editor or the
	 *         document did not open
	 */
	public static SEditorAbstractView createView(int type) {
		// Codes outside 1 to 3, such as 0 or 4, return null before the service is asked.
		if (type <= 0 || type >= TYPES.length)
			return null;
		Map properties = new HashMap();
		properties.put(EditorService.PROPERTY_TYPE, TYPES[type]);
		// The service gets a null first argument; a part of another class comes back as null.
		return toView(getService().create(null, properties));
	}

	public static SEditorAbstractView openViewFromFile(String fileName, boolean asTemplate) {
		Map properties = new HashMap();
		// A relative name resolves against the working directory; for example, "a.ods" run from
		// /home/u becomes file:/home/u/a.ods.
		properties.put(EditorService.PROPERTY_URI, new File(fileName).getAbsoluteFile().toURI().toString());
		// The template flag is passed as the string "true" or "false".
		properties.put(EditorService.PROPERTY_NEWFROMTEMPLATE, String.valueOf(asTemplate));
		return toView(getService().open(null, properties));
	}

	/** @return the open editor views */
	public static SEditorAbstractView[] getViews() {
		IViewPart[] parts = getService().getEditors();
		List views = new ArrayList(parts.length);
		for (int i = 0; i < parts.length; i++) {
			// Other view parts the service lists are skipped, so the array may be shorter than
			// parts.
			if (parts[i] instanceof SEditorAbstractView)
				views.add(parts[i]);
		}
		return (SEditorAbstractView[]) views.toArray(new SEditorAbstractView[views.size()]);
	}

	/**
	 * @return a new document of the type from the provider of the editor of that type, null when
	 *         no editor has the type
	 */
	public static Document newDocument(int type) {
		IEmbeddedEditorDescriptor[] editors = getService().getEmbeddedEditor();
		// The range check is part of the loop condition, so a bad code returns null without
		// indexing TYPES, and the first editor whose type matches wins.
		for (int i = 0; type > 0 && type < TYPES.length && i < editors.length; i++) {
			if (TYPES[type].equals(editors[i].getType()))
				return editors[i].getEditorProvider().createDocument(null, new HashMap());
		}
		return null;
	}

	private static EditorService getService() {
		return SEditorPlugin.getDefault().getEditorService();
	}

	private static SEditorAbstractView toView(IViewPart part) {
		return part instanceof SEditorAbstractView ? (SEditorAbstractView) part : null;
	}
}
