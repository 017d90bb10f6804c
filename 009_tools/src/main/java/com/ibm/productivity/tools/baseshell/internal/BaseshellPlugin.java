package com.ibm.productivity.tools.baseshell.internal;

import com.ibm.productivity.tools.core.service.ConnectionService;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The plugin class of baseshell.
 * 
 *
 */
public class BaseshellPlugin extends AbstractUIPlugin {

	/**
	 * Set by the constructor, so this stays null until the framework instantiates the plugin.
	 */
	private static BaseshellPlugin plugin;

	public static final String ID = "com.ibm.productivity.tools.baseshell"; //$NON-NLS-1$

	private BundleContext context;

	private ServiceReference connServiceRef;

	/**
	 * Constructor of Plugin. Create a new AbstractUIPlugin by default.
	 * 
	 */
	public BaseshellPlugin() {
		plugin = this;
	}

	/**
	 * returns the default plugin instance
	 * 
	 * @return the instance of the plugin
	 */
	public static BaseshellPlugin getDefault() {
		return plugin;
	}

	/**
	 * @see AbstractUIPlugin#start(BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		this.context = context;
		// The shutdown and registry listeners are registered here, and stop removes both before
		// super.stop.
		PlatformShutdownListener.getInstance().addListener();
		
		Platform.getExtensionRegistry().addRegistryChangeListener(StandaloneCycleDescription.INSTANCE);
	}

	/**
	 * @see AbstractUIPlugin#stop(BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		PlatformShutdownListener.getInstance().removeListener();
		Platform.getExtensionRegistry().removeRegistryChangeListener(StandaloneCycleDescription.INSTANCE);
		super.stop(context);

		// The service reference and context are released only if getConnectionService had obtained
		// a reference.
		if (connServiceRef != null) {
			context.ungetService(connServiceRef);
			connServiceRef = null;
			context = null;
		}
	}

	/**
	 * Returns an image dependant the image name
	 * 
	 * @param imageName
	 * @return the image descriptor, or the missing image descriptor if the URL is malformed
	 */
	public static ImageDescriptor getImageDescriptor(String imageName) {
		// The name is resolved against the bundle root; for example, "save.gif" resolves to
		// icons/save.gif inside the bundle.
		String iconPath = "icons/"; //$NON-NLS-1$
		ImageDescriptor imageDesc = null;

		try {
			URL installURL = getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
			URL url = new URL(installURL, iconPath + imageName);
			imageDesc = ImageDescriptor.createFromURL(url);

		} catch (MalformedURLException e) {
			imageDesc = ImageDescriptor.getMissingImageDescriptor();
		}

		return imageDesc;
	}

	/**
	 * Gets connection service.
	 * 
	 * @return the connection service
	 */
	public ConnectionService getConnectionService() {
		// The reference is looked up once and reused. This needs start to have run so that context
		// is set.
		if (connServiceRef == null) {
			connServiceRef = context
					.getServiceReference(ConnectionService.class.getName());
		}

		return (ConnectionService) context.getService(connServiceRef);
	}
}
