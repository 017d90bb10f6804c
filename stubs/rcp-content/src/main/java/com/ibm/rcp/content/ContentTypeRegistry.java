// Stand-in for the platform's com.ibm.rcp.content.ContentTypeRegistry: the content types contributed at the
// extension point com.ibm.rcp.content.contentTypes (element contentType: name, enabled - default true).
package com.ibm.rcp.content;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.RegistryFactory;

public class ContentTypeRegistry {

	private static final ContentTypeRegistry DEFAULT = new ContentTypeRegistry();

	private ContentType[] types;

	public static ContentTypeRegistry getDefault() {
		return DEFAULT;
	}

	/** The contributed content types, read on first use. */
	public synchronized ContentType[] getContentTypes() {
		if (types == null) {
			IConfigurationElement[] elements = RegistryFactory.getRegistry()
					.getConfigurationElementsFor("com.ibm.rcp.content.contentTypes");
			types = new ContentType[elements.length];
			for (int i = 0; i < elements.length; i++)
				types[i] = new ContentType(elements[i].getAttribute("name"),
						!"false".equals(elements[i].getAttribute("enabled")), elements[i].getChildren("action").length > 0);
		}
		return types.clone();
	}

	/** Turns the first types on and the second ones off. */
	public void setEnabled(IContentType[] enabled, IContentType[] disabled) {
		for (int i = 0; i < enabled.length; i++)
			((ContentType) enabled[i]).setEnabled(true);
		for (int i = 0; i < disabled.length; i++)
			((ContentType) disabled[i]).setEnabled(false);
	}
}
