// Stand-in for the platform's content-operations registry ("COR"): the entry to its content types and to the
// introspection of content by URI, both read from the extension registry.
package com.ibm.content.operations.registry.api;

import org.eclipse.core.runtime.RegistryFactory;

public final class COR {

	private COR() {
	}

	public static ContentTypeRegistry getContentTypeRegistry() {
		return new ContentTypeRegistry(RegistryFactory.getRegistry());
	}

	public static ContentIntrospector getContentIntrospector() {
		return new ContentIntrospector(RegistryFactory.getRegistry());
	}
}
