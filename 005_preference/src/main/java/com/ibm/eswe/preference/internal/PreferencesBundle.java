package com.ibm.eswe.preference.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.metatype.MetaTypeService;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

//Bundle activator that tracks the ConfigurationAdmin and MetaTypeService services
//and provides logging and message lookup for this bundle.
public class PreferencesBundle implements BundleActivator, ServiceTrackerCustomizer
{
	private static BundleContext bundleContext = null;
	//Trackers for the ConfigurationAdmin and MetaTypeService services.
	private ServiceTracker caTracker = null;
	private ServiceTracker mtTracker = null;

	private ServiceReference caServiceRef = null;
	private ServiceReference mtServiceRef = null;

	private static ConfigurationAdmin caService = null;
	private static MetaTypeService mtService = null;
	
	//For NLS
	private static final String	BUNDLE_NAME = "com.ibm.eswe.preference.internal.Messages";
	private static ResourceBundle resourceBundle = null;
	
	public void start( BundleContext context ) throws Exception
	{
		// Set before the trackers open, because open() can call addingService right away for
		// services already registered, and addingService reads bundleContext.
		bundleContext = context;

		caTracker = new ServiceTracker(context, ConfigurationAdmin.class.getName(), this);
		caTracker.open();

		mtTracker = new ServiceTracker(context, MetaTypeService.class.getName(), this);
		mtTracker.open();
		
		// If loading fails, resourceBundle stays null and getMessage returns star-marked keys.
		try{
			// load up the message resource bundle
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
		}
		catch (Throwable e) {}
	}

	public void stop( BundleContext context ) throws Exception
	{
		mtTracker.close();
		caTracker.close();
		
		mtTracker = null;
		caTracker = null;

		caService = null;
		mtService = null;
		
		//Release any service references still held.
		if (caServiceRef != null)
			context.ungetService(caServiceRef);	
		if (mtServiceRef != null)
			context.ungetService(mtServiceRef);

		bundleContext = null;
		resourceBundle = null;
	}
	
	/**
	 * Return the ConfigurationAdmin service.
	 * @return the tracked ConfigurationAdmin service
	 */
	public static ConfigurationAdmin getConfigurationAdminService() throws ServiceUnavailableException 
	{
		// Throws instead of returning null, whether no service is registered or the bundle has
		// stopped.
		if (caService == null)
		{
			throw new ServiceUnavailableException (ConfigurationAdmin.class.getName());
		}
		
		return caService;	
	}
	
	/**
	 * Return the MetaTypeService service.
	 * @return the tracked MetaTypeService service
	 */
	public static MetaTypeService getMetaTypeServiceService() throws ServiceUnavailableException 
	{
		if (mtService == null)
		{
			throw new ServiceUnavailableException(MetaTypeService.class.getName());
		}

		return mtService;	
	}

	/**
	 * Both trackers share this customizer, so the service's type decides which field to fill. An
	 * object implementing both interfaces is stored only as ConfigurationAdmin.
	 */
	public Object addingService(ServiceReference reference)
	{
		//Returns the service object for the referenced service.
		Object service = bundleContext.getService(reference);

		if (service instanceof ConfigurationAdmin) {
			caServiceRef = reference;
			caService = (ConfigurationAdmin)service;
		}
		else if (service instanceof MetaTypeService) {
			mtServiceRef = reference;
			mtService = (MetaTypeService)service;
		}

		return service;
	}

	public void modifiedService(ServiceReference reference, Object service)
	{
		// Nothing to do
	}

	/**
	 * Clearing the fields makes the static getters throw ServiceUnavailableException until a new
	 * service is added.
	 */
	public void removedService(ServiceReference reference, Object service)
	{
		if (service instanceof ConfigurationAdmin) {
			caService = null;
			caServiceRef = null;
		}
		else if (service instanceof MetaTypeService) {
			mtService = null;
			mtServiceRef = null;
		}
	}
	/**
	 * Logs a status and message to the platform log of this bundle.
	 * @param severity
	 * @param code : not used
	 * @param message
	 * @param throwable
	 */
	public static void log( int severity, int code, String message, Throwable throwable )
	{
		// Only valid between start and stop, since bundleContext is null outside that span. The
		// code argument is not passed on; the status always gets 0.
		Status status = new Status( severity, bundleContext.getBundle().getSymbolicName(), 0, message, throwable );
		//Get Log object from current bundle
		Platform.getLog( bundleContext.getBundle() ).log(status);
	}
	
	/**
	 * Convenience method to return a single externalized String from properties file
	 * @param key  The <code>String</code> key
	 * @return The value for the String, or the key enclosed in '!' if missing, or in '*' if no bundle is loaded
	 */
	public static String getMessage(String key) 
	{
		// For key "title", a missing entry gives "!title!" and a missing bundle gives "*title*".
		if (resourceBundle != null) 
		{
			try 
			{
				return resourceBundle.getString(key);
			} 
			catch (MissingResourceException e) 
			{
				// return the marked key
				return ""+'!'+key+'!';
			}
		} 
		else 
		{
			// return the marked key
			return ""+'*'+key+'*';
		}
	}
}
