/*
 * Test EditorProvider whose whole behaviour rests on the extension string fixed by its two public
 * nested subclasses; the registry creates these through their no-argument constructors.
 * checkSupported fails on a missing file and otherwise matches the name's suffix. createDocument
 * returns an InvalidDocument that reports that extension as its format, without reading the URI.
 * prepareOpen records the extension in preparedBy and refuses, so no workbench view opens. All
 * other methods return null, false or the given window.
 */
package com.ibm.productivity.tools.service.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.EditorProvider;
import com.ibm.productivity.tools.internal.InvalidDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * A provider contributed to embeddedEditors by the tests: it supports existing files with its
 * extension (a missing file can't be read), makes documents whose format is that extension, and
 * refuses to open them (so nothing reaches the workbench), noting which provider was asked.
 */
public class FileProvider implements EditorProvider {

	/**
	 * Shared across all instances and never cleared; maps a document to the extension of the
	 * provider whose prepareOpen received it.
	 */
	static final Map<Document, String> preparedBy = new HashMap<Document, String>();

	private final String ext;

	/**
	 * Package-private, so the registry instantiates only the public nested subclasses.
	 */
	FileProvider(String ext) {
		this.ext = ext;
	}

	public static class Spreadsheet extends FileProvider {
		public Spreadsheet() { super(".ods"); }
	}

	public static class Presentation extends FileProvider {
		public Presentation() { super(".odp"); }
	}

	public boolean checkSupported(URI uri) throws IOException {
		File file = new File(uri);
		// A missing path or a directory throws rather than answering false; for example,
		// "gone.ods" is never created.
		if (!file.isFile())
			throw new FileNotFoundException(file.getPath());
		// The suffix match is case-sensitive: "sales.ODS" is not supported by the ".ods" provider.
		return file.getName().endsWith(ext);
	}

	public Document createDocument(URI uri, Map properties) {
		final String format = ext;
		return new InvalidDocument() {
			public String getFormat() { return format; }
		};
	}

	public boolean prepareOpen(Document doc) {
		preparedBy.put(doc, ext);
		// Always false, so the open goes no further.
		return false;
	}

	public String getPerspectiveID() { return null; }
	public String getViewID() { return null; }
	public String getPersonality() { return null; }
	public ImageDescriptor getImageDescriptor() { return null; }
	public Image getImage() { return null; }
	public IWorkbenchWindow getValidWindow(IWorkbenchWindow window) { return window; }
	public boolean isTabMode(IWorkbenchWindow window) { return false; }
}
