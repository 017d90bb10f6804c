/*
 * Plugin singleton of the standalone editor bundle. It offers the bundle's icons and finds the
 * editor service. The service reference found by getEditorService is cached until stop releases
 * it.
 */
package com.ibm.productivity.tools.standalone;

import com.ibm.productivity.tools.service.EditorService;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The plugin class of the standalone editor bundle.
 */
public class SEditorPlugin extends AbstractUIPlugin {

	public static final String ID = "com.ibm.productivity.tools.standalone"; //$NON-NLS-1$

	/**
	 * Set by the constructor, so getDefault returns null until the bundle is instantiated.
	 */
	private static SEditorPlugin plugin;

	/**
	 * Looked up on first need and kept until stop.
	 */
	private ServiceReference editorServiceRef;

	public SEditorPlugin() {
		plugin = this;
	}

	public static SEditorPlugin getDefault() {
		return plugin;
	}

	public void stop(BundleContext context) throws Exception {
		if (editorServiceRef != null) {
			context.ungetService(editorServiceRef);
			editorServiceRef = null;
		}
		super.stop(context);
	}

	/**
	 * Gets the editor service registered by the editor service bundle.
	 * 
	 * @return the editor service, or null when none is registered
	 */
	public EditorService getEditorService() {
		BundleContext context = getBundle().getBundleContext();
		// Only a found reference is cached, so a call made before any service is registered
		// retries the lookup next time.
		if (editorServiceRef == null) {
			editorServiceRef = context.getServiceReference(EditorService.class.getName());
			if (editorServiceRef == null)
				return null;
		}
		return (EditorService) context.getService(editorServiceRef);
	}

	/**
	 * Returns the descriptor of an image under icons/ of this bundle.
	 */
	public static ImageDescriptor getImageDescriptor(String imageName) {
		// Image names are relative to the icons folder, for example "document16.png" becomes
		// icons/document16.png.
		return imageDescriptorFromPlugin(ID, "icons/" + imageName); //$NON-NLS-1$
	}
}
