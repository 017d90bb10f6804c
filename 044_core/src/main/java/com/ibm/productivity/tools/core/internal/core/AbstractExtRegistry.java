/*
 * Collects the elements of one name from the extensions of a single extension point, passing each
 * to addElement. It keeps them current through a registry change listener, which turns added
 * extensions into addElement and any other change into removeElement. init is the entry point and
 * runs the initial read only when initRegistry reports the registry was not read before.
 */
package com.ibm.productivity.tools.core.internal.core;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/**
 * A registry of the elements of one name contributed to an extension point; subclasses keep them
 * (addElement/removeElement), and follow extensions added or removed later.
 */
public abstract class AbstractExtRegistry implements IRegistryChangeListener {

	private final String namespace;

	private final String extPointId;

	private final String element;

	public AbstractExtRegistry(String namespace, String extPointId, String element) {
		this.namespace = namespace;
		this.extPointId = extPointId;
		this.element = element;
	}

	protected abstract void addElement(IConfigurationElement element);

	protected abstract void removeElement(IConfigurationElement element);

	/**
	 * Prepares the subclass's store.
	 * 
	 * @return true when the registry was read before
	 */
	public abstract boolean initRegistry();

	/** Reads the contributed elements once and follows later changes. */
	public void init() {
		if (initRegistry())
			return;
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(namespace, extPointId);
		// If the extension point does not exist, nothing is read and no listener is registered.
		if (point == null)
			return;
		IExtension[] extensions = point.getExtensions();
		for (int i = 0; i < extensions.length; i++)
			add(extensions[i], true);
		// The listener is registered after the initial read, filtered to this namespace.
		Platform.getExtensionRegistry().addRegistryChangeListener(this, namespace);
	}

	private void add(IExtension extension, boolean added) {
		IConfigurationElement[] elements = extension.getConfigurationElements();
		for (int i = 0; i < elements.length; i++) {
			// Only elements with the configured name are passed on; other elements of the same
			// extension are skipped.
			if (!element.equals(elements[i].getName()))
				continue;
			if (added)
				addElement(elements[i]);
			else
				removeElement(elements[i]);
		}
	}

	public void registryChanged(IRegistryChangeEvent event) {
		// The event covers the whole namespace, so only deltas of this extension point are taken.
		IExtensionDelta[] deltas = event.getExtensionDeltas(namespace, extPointId);
		for (int i = 0; i < deltas.length; i++)
			add(deltas[i].getExtension(), deltas[i].getKind() == IExtensionDelta.ADDED);
	}
}
