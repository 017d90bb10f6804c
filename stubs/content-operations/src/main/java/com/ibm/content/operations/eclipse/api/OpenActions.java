// Stand-in for the platform's content-operations registry: finds the open action of a content type and opens a
// URI with the action of the URI's content type. An action declared for the type itself wins over one declared
// for a parent type.
package com.ibm.content.operations.eclipse.api;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.RegistryFactory;

import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.content.operations.registry.api.ContentTypeRegistry;

public final class OpenActions {

	private static final String POINT = "com.ibm.content.operations.openActions"; //$NON-NLS-1$

	private OpenActions() {
	}

	/** The open action for the type, or null. */
	public static OpenAction getOpenAction(ContentType type) throws CoreException {
		IConfigurationElement[] elements = RegistryFactory.getRegistry().getConfigurationElementsFor(POINT);
		ContentTypeRegistry types = COR.getContentTypeRegistry();
		IConfigurationElement kind = null;
		for (int i = 0; i < elements.length; i++) {
			ContentType declared = types.getContentType(elements[i].getAttribute("contentType")); //$NON-NLS-1$
			if (declared == null || !type.isKindOf(declared))
				continue;
			if (declared.getType().equals(type.getType()))
				return (OpenAction) elements[i].createExecutableExtension("class"); //$NON-NLS-1$
			if (kind == null)
				kind = elements[i];
		}
		return kind == null ? null : (OpenAction) kind.createExecutableExtension("class"); //$NON-NLS-1$
	}

	/** Opens the URI with the open action of its content type; false when it has no type or no action. */
	public static boolean open(URI uri) throws CoreException {
		ContentType type = COR.getContentIntrospector().getContentType(uri, null);
		OpenAction action = type == null ? null : getOpenAction(type);
		if (action == null)
			return false;
		action.open(uri);
		return true;
	}
}
