/*
 * Connects text documents to SEditorProvider. It creates TextDocument instances, supplies the tab
 * icon, names the perspective and view, and decides which URIs it handles.
 */
package com.ibm.productivity.tools.standalone.document;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.views.SEditorProvider;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The provider for the text document editor.
 */
public class DocumentProvider extends SEditorProvider {

	private static final String imgKey = "Document_Tab_Icon"; //$NON-NLS-1$

	public Document createDocument(URI uri, Map properties) {
		return new TextDocument(uri, properties);
	}

	public ImageDescriptor getImageDescriptor() {
		return SEditorPlugin.getImageDescriptor("document16.png"); //$NON-NLS-1$
	}

	public Image getImage() {
		// The image is registered in the plugin's image registry on first use, so one Image is
		// shared and the registry owns its disposal.
		Image img = SEditorPlugin.getDefault().getImageRegistry().get(imgKey);
		if (img == null && getImageDescriptor() != null) {
			SEditorPlugin.getDefault().getImageRegistry().put(imgKey, getImageDescriptor());
			img = SEditorPlugin.getDefault().getImageRegistry().get(imgKey);
		}
		return img;
	}

	public String getPerspectiveID() {
		return DocumentPerspective.ID;
	}

	public String getViewID() {
		return WriterView.ID;
	}

	/**
	 * Text documents by extension; an .xml file by its content.
	 */
	public boolean checkSupported(URI uri) throws IOException {
		String extension = FileTypeManager.getExtension(uri.getPath());
		// The non-short-circuit "|" always evaluates super.checkSupported too. For .xml files the
		// stream is always opened, and checkMS2003XMLFormat closes it.
		if (extension.equalsIgnoreCase("xml")) //$NON-NLS-1$
			return FileTypeManager.TYPE_DOCUMENT == FileTypeManager.checkMS2003XMLFormat(uri.toURL().openStream())
					| super.checkSupported(uri);
		// Matching is case-insensitive, so "a.DOCX" gives rough type 2 and is supported.
		return FileTypeManager.TYPE_DOCUMENT == FileTypeManager.getRoughDocTypeByExtension(extension)
				| super.checkSupported(uri);
	}
}
