/*
 * Base of the standalone editor's documents. It holds an optional URI and the open properties, and
 * derives from them whether the document is new, its name and its format. A per-document data map
 * stores extra values. Subclasses supply the type, the untitled name and the default extension.
 */
package com.ibm.productivity.tools.standalone.common;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.content.operations.registry.api.COR;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * A document of the standalone editor: a file given by its URI, or a new untitled document (no
 * URI, or a template opened as a new document). Subclasses give the kind (getType), the new-name
 * prefix and the default extension.
 */
public abstract class SEditorDocument implements Document {

	private final URI uri;

	/**
	 * A null config becomes an empty map, so property lookups never need a null check.
	 */
	private final Map config;

	private final Map data = new HashMap();

	/**
	 * Cached on first use, so getNewPrefixName is called at most once for each document and its
	 * name stays stable.
	 */
	private String newName;

	public SEditorDocument(URI uri, Map config) {
		this.uri = uri;
		this.config = config == null ? new HashMap() : config;
	}

	/** The name of a new document; each call may number a further one. */
	protected abstract String getNewPrefixName();

	/** The extension (without the dot) a new document is saved with. */
	protected abstract String getDefaultExtension();

	public abstract int getType();

	public URI getURI() {
		return uri;
	}

	/**
	 * The file name without its extension (getFormat), or for a new document its untitled name.
	 */
	public String getName() {
		if (isNew()) {
			if (newName == null)
				newName = getNewPrefixName();
			return newName;
		}
		String name = new File(uri.getPath()).getName();
		// Only the last dot counts. "/d/report.v2.odt" gives "report.v2", and ".profile", whose
		// dot is at index 0, stays whole.
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	/** The extension of the file, or the default one for a new document. */
	public String getFormat() {
		// A template opened as new reports the default extension, not the template's own.
		return isNew() ? getDefaultExtension() : FileTypeManager.getExtension(uri.getPath());
	}

	/** True without a URI, and for a template opened as a new document. */
	public boolean isNew() {
		return uri == null || isNewFromTemplate();
	}

	/**
	 * True when the URI is a template file and the property "newFromTemplate" is "true".
	 */
	public boolean isNewFromTemplate() {
		// Both conditions are needed. "a.ott" with "true" counts as new, while "a.odt" with "true"
		// does not, since odt is no template.
		return uri != null && "true".equals(config.get(EditorService.PROPERTY_NEWFROMTEMPLATE)) //$NON-NLS-1$
				&& FileTypeManager.isTemplate(FileTypeManager.getExtension(uri.getPath()));
	}

	/** True for a local file that cannot be written. */
	public boolean isReadonly() {
		// Non-file URIs never count as read-only, and neither does a file that does not exist yet.
		if (uri == null || !"file".equalsIgnoreCase(uri.getScheme())) //$NON-NLS-1$
			return false;
		File file = new File(uri);
		return file.exists() && !file.canWrite();
	}

	public boolean isSavebackable() {
		return !isNew() && !isReadonly();
	}

	public void setData(String key, Object value) {
		data.put(key, value);
	}

	public Object getData(String key) {
		return data.get(key);
	}

	/** The content of the document's URI: a URL's, else the content registry's (an SEditor: URI). */
	public InputStream getInputStream() throws IOException {
		try {
			// A URI that cannot become a URL, for example because its scheme has no handler, is
			// read through the content registry instead.
			return uri.toURL().openStream();
		} catch (MalformedURLException e) {
			return COR.getContentIntrospector().getInputStream(uri, null);
		}
	}
}
