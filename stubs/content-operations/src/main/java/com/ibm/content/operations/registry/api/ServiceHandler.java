// Stand-in for the platform's content-operations registry: a service a content type offers
// (<service name="..." class="..."/> inside its contentType element); getService creates the class.
package com.ibm.content.operations.registry.api;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class ServiceHandler {

	private final IConfigurationElement element;

	ServiceHandler(IConfigurationElement element) {
		this.element = element;
	}

	/** A new instance of the service class; the URI and context are not bound to it here. */
	public Object getService(URI uri, Context context) throws CoreException {
		return element.createExecutableExtension("class"); //$NON-NLS-1$
	}
}
