// Stand-in for the platform's content-operations registry: a content type declared on the extension point
// com.ibm.content.operations.contentTypes (type, optional parent type, optional file extensions).
package com.ibm.content.operations.registry.api;

import java.util.Arrays;
import java.util.List;

public class ContentType {

	private final String type;
	private final ContentType parent;
	private final List extensions;

	ContentType(String type, ContentType parent, String extensions) {
		this.type = type;
		this.parent = parent;
		this.extensions = Arrays.asList(extensions == null ? new String[0] : extensions.toLowerCase().split("\\s*,\\s*")); //$NON-NLS-1$
	}

	/** The type's name, e.g. "x-application/eaf.addin" or "odt". */
	public String getType() {
		return type;
	}

	/** True when this type is the given type or has it among its parents. */
	public boolean isKindOf(ContentType other) {
		for (ContentType t = this; t != null; t = t.parent) {
			if (t.type.equals(other.type))
				return true;
		}
		return false;
	}

	boolean hasExtension(String extension) {
		return extensions.contains(extension.toLowerCase());
	}
}
