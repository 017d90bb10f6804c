// Stand-in for the platform's content-operations registry: answers for any URI through the location that serves
// it. The location type comes from the first associator that knows the URI; without one, the first factory whose
// findByURI accepts it serves it (both on the extension point com.ibm.content.operations.locations).
package com.ibm.content.operations.registry.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;

import com.ibm.content.operations.registry.spi.ContentLocation;
import com.ibm.content.operations.registry.spi.ContentLocationFactory;
import com.ibm.content.operations.registry.spi.Introspector;
import com.ibm.content.operations.registry.spi.URISchemeLocationTypeAssociator;

public class ContentIntrospector {

	static final String POINT = "com.ibm.content.operations.locations"; //$NON-NLS-1$

	private final IExtensionRegistry registry;

	ContentIntrospector(IExtensionRegistry registry) {
		this.registry = registry;
	}

	/** The content of the URI, or null when no location serves it. */
	public InputStream getInputStream(URI uri, Context context) throws IOException {
		Introspector introspector = getIntrospector(uri, context);
		return introspector == null ? null : introspector.getInputStream(uri, context);
	}

	/** The location's name for the URI, or null when no location serves it. */
	public String getDisplayName(URI uri, Context context) {
		Introspector introspector = getIntrospector(uri, context);
		return introspector == null ? null : introspector.getDisplayName(uri, context);
	}

	/** The location's content type for the URI, else the type declaring the display name's extension, or null. */
	public ContentType getContentType(URI uri, Context context) {
		Introspector introspector = getIntrospector(uri, context);
		if (introspector == null)
			return null;
		ContentType type = introspector.getContentType(uri, context);
		return type != null ? type : new ContentTypeRegistry(registry).findByFileName(introspector.getDisplayName(uri, context));
	}

	private Introspector getIntrospector(URI uri, Context context) {
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(POINT);
		String locationType = null;
		for (int i = 0; i < elements.length && locationType == null; i++) {
			if ("associator".equals(elements[i].getName())) { //$NON-NLS-1$
				Object associator = create(elements[i], "class"); //$NON-NLS-1$
				if (associator instanceof URISchemeLocationTypeAssociator)
					locationType = ((URISchemeLocationTypeAssociator) associator).getContentLocationType(uri, context);
			}
		}
		for (int i = 0; i < elements.length; i++) {
			if (!"location".equals(elements[i].getName()) //$NON-NLS-1$
					|| (locationType != null && !locationType.equals(elements[i].getAttribute("type")))) //$NON-NLS-1$
				continue;
			Object factory = create(elements[i], "factory"); //$NON-NLS-1$
			if (!(factory instanceof ContentLocationFactory)
					|| (locationType == null && ((ContentLocationFactory) factory).findByURI(uri) == null))
				continue;
			ContentLocation location = ((ContentLocationFactory) factory).getContentLocation(uri);
			if (location != null)
				return location.getIntrospector(uri);
		}
		return null;
	}

	private static Object create(IConfigurationElement element, String attribute) {
		try {
			return element.createExecutableExtension(attribute);
		} catch (CoreException e) {
			Logger.getLogger(ContentIntrospector.class.getName()).log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}
}
