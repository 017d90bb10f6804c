// Stand-in for the platform's content-operations registry: the content types contributed to the extension
// point com.ibm.content.operations.contentTypes, read from the extension registry on each call.
package com.ibm.content.operations.registry.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;

public class ContentTypeRegistry {

	static final String POINT = "com.ibm.content.operations.contentTypes"; //$NON-NLS-1$

	private final IExtensionRegistry registry;

	ContentTypeRegistry(IExtensionRegistry registry) {
		this.registry = registry;
	}

	/** The content type of that name, or null. */
	public ContentType getContentType(String type) {
		return (ContentType) types().get(type);
	}

	public ContentType[] getContentTypes() {
		return (ContentType[]) types().values().toArray(new ContentType[0]);
	}

	/** The service of that name declared by the content type itself, or null. */
	public ServiceHandler getTypeService(ContentType type, String serviceName) {
		IConfigurationElement[] elements = elements();
		for (int i = 0; i < elements.length; i++) {
			if (!type.getType().equals(elements[i].getAttribute("type"))) //$NON-NLS-1$
				continue;
			IConfigurationElement[] services = elements[i].getChildren("service"); //$NON-NLS-1$
			for (int j = 0; j < services.length; j++) {
				if (serviceName.equals(services[j].getAttribute("name"))) //$NON-NLS-1$
					return new ServiceHandler(services[j]);
			}
		}
		return null;
	}

	/** A content type whose extensions list the file name's extension, or null. */
	ContentType findByFileName(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		if (dot < 0)
			return null;
		ContentType[] types = getContentTypes();
		for (int i = 0; i < types.length; i++) {
			if (types[i].hasExtension(name.substring(dot + 1)))
				return types[i];
		}
		return null;
	}

	private IConfigurationElement[] elements() {
		return registry.getConfigurationElementsFor(POINT);
	}

	/** Every declared type by name, parents built before their children. */
	private Map types() {
		Map declared = new LinkedHashMap();
		IConfigurationElement[] elements = elements();
		for (int i = 0; i < elements.length; i++) {
			if ("contentType".equals(elements[i].getName())) //$NON-NLS-1$
				declared.put(elements[i].getAttribute("type"), elements[i]); //$NON-NLS-1$
		}
		Map types = new LinkedHashMap();
		for (java.util.Iterator it = declared.keySet().iterator(); it.hasNext();)
			build((String) it.next(), declared, types, new ArrayList());
		return types;
	}

	private ContentType build(String type, Map declared, Map types, List path) {
		ContentType built = (ContentType) types.get(type);
		IConfigurationElement element = (IConfigurationElement) declared.get(type);
		if (built != null || element == null || path.contains(type))
			return built; // unknown parent or a cycle: the chain ends here
		path.add(type);
		String parent = element.getAttribute("parent"); //$NON-NLS-1$
		built = new ContentType(type, parent == null ? null : build(parent, declared, types, path),
				element.getAttribute("extensions")); //$NON-NLS-1$
		types.put(type, built);
		return built;
	}
}
