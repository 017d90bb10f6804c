/*
 * Loads, once, the RichDocumentViewListener objects that other bundles contribute to this bundle's
 * "listener" extension point, and shares them through the static INSTANCE. The private constructor
 * reads each configuration element's id and class attributes. It logs and skips an element with no
 * id or one whose class cannot be instantiated. The listeners keep the order of the registry's
 * elements, and callers get them as an array.
 */
package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.ui.views.RichDocumentViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class ViewListeners {
	
	/**
	 * Logging facilities.
	 */
	private static final String CLAZZ = ViewListeners.class.getName();

	private static final String BUNDLE_ID = "com.ibm.productivity.tools.ui.views";

	/**
	 * The logger is named after the bundle id, not after the class.
	 */
	private static Logger logger = Logger.getLogger(BUNDLE_ID);
	
	/**
	 * Extension point name.
	 */
	public static final String EXTENSION_NAME = "listener";

	/**
	 * Shared instance holding the view listeners contributed through the
	 * extension point.
	 */
	public static ViewListeners INSTANCE = new ViewListeners();
	
	/**
	 * List of view listeners that are contributed through the extension.
	 */
	private List listeners;
	
	private static final String ATT_ID = "id";
	
	private static final String ATT_CLASS = "class";
	private ViewListeners(){
		
		logger.entering(CLAZZ, "ViewListeners");
		
		listeners = new ArrayList(3);
		
		logger.logp(Level.FINE, CLAZZ, "ViewListeners",
				"Initialize view listeners.");
		
		// Initialize data
		IExtensionPoint extPoint = Platform.getExtensionRegistry(
				).getExtensionPoint(BUNDLE_ID, EXTENSION_NAME);
		IConfigurationElement[] confElement = extPoint.getConfigurationElements();
		String id = null;
		
		for( int i=0; i<confElement.length; i++ ){
			
			try {

				// Read the ID attribute
				id = confElement[i].getAttribute(ATT_ID);
				// A missing id throws AssertionFailedException, which the first catch handles, so
				// the element is skipped before its class is created.
				Assert.isNotNull(id);
		
				// Create executable for class
				RichDocumentViewListener listener = 
					(RichDocumentViewListener) 
					confElement[i].createExecutableExtension(ATT_CLASS);
				// Only elements that pass both steps are added.
				listeners.add(listener);

			} catch (AssertionFailedException afe) {
				logger.logp(Level.WARNING, CLAZZ, "ViewListeners",
						"Some properties have invalid value.");

			} catch (CoreException ce) {
				// Cannot create the executable class
				logger.logp(Level.WARNING, CLAZZ, "ViewListeners",
						"Failed to instantiate the view listener "
								+ "contributed by "
								+ confElement[i].getNamespaceIdentifier());
			}
			
		}
		
		logger.exiting(CLAZZ, "ViewListeners");
		
	}
	
	/**
	 * Returns a new array on each call, so callers can't change the shared list through it.
	 */
	public RichDocumentViewListener[] getViewListeners(){
		
		return 
			(RichDocumentViewListener[]) listeners.toArray(new RichDocumentViewListener[listeners.size()]);
	}
}
