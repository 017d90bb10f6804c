/*
 * Adapts a content URI to the SEditorDocument model that the open actions use. The byte stream
 * comes from the content registry's introspector, and the type code is whatever the caller passed.
 * Reading the stream also records the URI in OpenManager.uri, so that shared field always names
 * the last document read.
 */
package com.ibm.productivity.tools.content.actions.internal;

import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ContentIntrospector;
import com.ibm.productivity.tools.standalone.common.SEditorDocument;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;

public class CORDocument extends SEditorDocument {

	private URI uri;
	private int type;

	/**
	 * Constructs a COR document from a uri and type
	 * @param uri
	 * @param type
	 */
	public CORDocument(URI uri, int type) {
		// The superclass gets an empty attribute map, and the URI and type are also kept here for
		// getInputStream and getType.
		super(uri, Collections.EMPTY_MAP);
		this.uri = uri;
		this.type = type;
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.productivity.tools.standalone.common.SEditorDocument#getInputStream()
	 */
	public InputStream getInputStream() throws IOException {
		// Without a URI there is nothing to resolve, so null is returned instead of a stream.
		if (uri == null) {
			return null;
		}

		// Retrieve an input stream on the document to open
		InputStream is = null;

		ContentIntrospector introspector = COR.getContentIntrospector();
        is = introspector.getInputStream(uri, null);

		// The URI is recorded only after the introspector call returns, so a lookup that throws
		// leaves the previous value in place.
		OpenManager.uri = uri;
		return is;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.productivity.tools.standalone.common.SEditorDocument#getType()
	 */
	public int getType() {
		return type;
	}
	
	protected String getNewPrefixName() {
		return null;
	}

	/**
	 * The document is reported as existing and writable, but it cannot be saved back to its
	 * source.
	 */
	public boolean isNew() {
		return false;
	}

	public boolean isReadonly() {
		return false;
	}

	public boolean isSavebackable() {
		return false;
	}

	protected String getDefaultExtension() {
		return null;
	}
	
}
