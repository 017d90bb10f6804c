/*
 * Adapts OSGi Configuration Admin to the JFace persistent preference store API: property
 * definitions and defaults come from the bundle's metatype object class definition, and current
 * values come from the Configuration dictionary. The constructor runs load, which finds the
 * bundle, picks the pid (the given one, or the first the metatype reports), and fills attributes,
 * description and prefs; prefs is non-null once load returns. Getters read prefs and fall back to
 * the metatype default when a key is absent. Setters write typed boxed values into prefs, mark the
 * store changed and fire change events when listeners are registered. save pushes the whole
 * dictionary back through Configuration.update.
 */
package com.ibm.eswe.preference;

import com.ibm.eswe.preference.internal.PreferencesBundle;
import com.ibm.eswe.preference.internal.ServiceUnavailableException;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.osgi.framework.Bundle;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.metatype.AttributeDefinition;
import org.osgi.service.metatype.MetaTypeProvider;
import org.osgi.service.metatype.MetaTypeService;
import org.osgi.service.metatype.ObjectClassDefinition;

/**
 * An OSGi Config Admin - backed preference store.
 *
 */
public class ConfigAdminPreferenceStore 
	implements IPersistentPreferenceStore 
{		
	/**
	 * Symbolic name handed to Platform.getBundle, and the first argument in every logged message.
	 */
	private String 				bundleId			= "";
	/**
	 * Current values keyed by attribute ID, held as boxed typed objects. load makes it non-null,
	 * and save passes this same dictionary to Configuration.update.
	 */
	private Dictionary 			prefs			  	= null;
	/**
	 * Every attribute definition of the object class definition, or null when load found none; in
	 * that case every lookup by name returns null.
	 */
	private AttributeDefinition[] attributes		= null;	
	/**
	 * Persistent ID. load may replace a null or empty value with the first pid from the metatype
	 * information.
	 */
	private String	 			pid 			  	= null;
	/**
	 * Bundle location, passed to getConfiguration both at load and at save so the same
	 * configuration is addressed each time.
	 */
	private String	 			location		  	= null;
	private String				description		  	= null;
	private Vector 				changeListeners		= null;	
	/**
	 * Set by every internalSetValue; nothing in this class resets it, so needsSaving stays true
	 * after the first change.
	 */
	private boolean				valuesChanged 	 	= false;
	/**
	 * Copy of changeListeners.size(), refreshed in the synchronized add and remove methods. The
	 * setters read it to skip reading the old value and firing an event when nobody listens.
	 */
	private int					listenerCnt			= 0;
	/**
	 * Locale string such as en_US, used to ask the metatype provider for localized definitions.
	 */
	private String 				locale 		     	= null;
	
    /**
     * @param bundleId bundle id that owns the preference.
     * @param pid persistence id used to identify this preference.
     * @return ConfigAdminPreferenceStore instance.
     */
    public static ConfigAdminPreferenceStore getConfigAdminPreferenceStore(String bundleId, String pid)
    {
    	// Each call builds a new store and reloads from the services, so two calls for the same
    	// pid give independent dictionaries.
    	return new ConfigAdminPreferenceStore(bundleId, pid);
    }

    private ConfigAdminPreferenceStore(String bundleId, String pid)
	{		
    	
    	locale = Locale.getDefault().toString();
    	
    	this.bundleId = bundleId;
		this.pid 	  = pid;
		
		changeListeners = new Vector();
		// Loading here means the returned store already holds a non-null prefs and can answer
		// getters at once.
		load();		
	}

    /**
     * Internal use only: Load the store.
     */
    private void load()
	{	
    	String 		 		pids[] 	  = null;
		boolean 		 		rc       = false;
	
		Bundle	bundle				  = Platform.getBundle(bundleId);
				
		// An unknown bundle is logged and leaves an empty dictionary with no attributes. Getters
		// then return plain fallbacks (false, 0, empty string), and getProperties returns an empty
		// list.
		if (bundle == null)
		{
			// EXCEPTION: unknown bundle id.
			PreferencesBundle.log(IStatus.ERROR, IStatus.OK, 
					MessageFormat.format(PreferencesBundle.getMessage("Bundle_Not_Found_Error"), new String[] {bundleId}), null);
			
			// The prefs object should be set to something non-null so that
			// failure reporting when accessing the UI is not an NPE.
			prefs = new Hashtable();
			
			return;
		}
				
		location = bundle.getLocation();
		
		try
		{						
			if (pid != null && pid.length() > 0)
			{			
				rc = findConfiguationInfo(bundle, pid);
			}
					
			// The metatype pid list is consulted only when no pid was given. Example: pid null and
			// the metatype reporting {a, b} selects a.
			if (!rc && (pid == null || pid.length() == 0))
			{
				org.osgi.service.metatype.MetaTypeInformation metaTypeInfo = PreferencesBundle.getMetaTypeServiceService().getMetaTypeInformation(bundle);
				pids = metaTypeInfo.getPids();
				
				if (pids != null && pids.length > 0)
				{
					// Overwrites the field, so save and later log messages use the chosen pid.
					pid = pids[0];
					rc = findConfiguationInfo(bundle, pid);
				}
			}
			
			// Logged only; the store stays usable, and the finally block supplies an empty
			// dictionary if none was read.
			if (rc == false)
			{
				// EXCEPTION: PID not found in meta type information.
				PreferencesBundle.log(IStatus.ERROR, IStatus.OK,
						MessageFormat.format(PreferencesBundle.getMessage("pid_not_found_error"), new String[] {bundleId,
						 pid == null ? PreferencesBundle.getMessage("unspecified") : pid }), null);					
			}	
		}
		
		catch (ServiceUnavailableException sue)
		{
			// EXCEPTION: either the MetaType or ConfigurationAdmin service is not available.
			PreferencesBundle.log(IStatus.ERROR, IStatus.OK, 
					MessageFormat.format(PreferencesBundle.getMessage("unavailable_service_error_onload"),
			      	new String[] {sue.getMessage()}), null);	
		}
			
		catch(Throwable t)
		{
			// EXCEPTION: unexpected exception. Possibly could be an IOException.
			PreferencesBundle.log(IStatus.ERROR, IStatus.OK, 
					MessageFormat.format(PreferencesBundle.getMessage("load_error"), new String[] {bundleId, 
					pid == null ? PreferencesBundle.getMessage("unspecified") : pid }), t);    
		}
		
		finally
		{
			// guards against NPEs when initializing UI.
			if (prefs == null)
			{
				// Runs on every path. This includes a configuration that exists but has no
				// properties yet, where getProperties gives null.
				prefs = new Hashtable();
			}
		}
	}
    
    /**
     * Tries to find persistent ID information.
     * 
     * @param bundle The Bundle.
     * @param PID Persistant Identifier for the Preference.
     * @return false if no object class definition is found for the pid
     * @throws IOException 
     * @throws ServiceUnavailableException 
     */
    private boolean findConfiguationInfo(Bundle bundle, String pid) throws IOException, ServiceUnavailableException
    {
    	boolean rc = false;
    	
		MetaTypeService metaTypeServiceService    =  PreferencesBundle.getMetaTypeServiceService();
		ConfigurationAdmin configAdminService     =  PreferencesBundle.getConfigurationAdminService();
				
		MetaTypeProvider metaTypeInfo = (MetaTypeProvider) metaTypeServiceService.getMetaTypeInformation(bundle);
		// A null definition means the bundle's metatype does not describe this pid; the method
		// then returns false and leaves the fields unchanged.
		ObjectClassDefinition ocd = metaTypeInfo.getObjectClassDefinition(pid, locale);
					
		if (ocd != null)
		{
			// ALL returns both required and optional attributes; getProperties narrows them to
			// scalars.
			attributes = ocd.getAttributeDefinitions(ObjectClassDefinition.ALL);	
			description = ocd.getDescription();
			
			// With a location, Configuration Admin returns the existing configuration or creates a
			// new one, so the dictionary read next may be null.
			Configuration config = configAdminService.getConfiguration(pid, location);
			
			if (config != null)
			{
				prefs = config.getProperties();
			}			
			
			// True once the definition exists, even if no configuration values were found.
			rc = true;
		}    	
    	
    	return rc;
    }

	/**
	 * @return the description, or an empty string if there is none.
	 */
	public String getDescription()
	{
		return (description != null ? description : "");
	}   
    
    /**
     * @return The List of property definitions
     */
    public List getProperties()
    {
    	List 					rc			= new ArrayList();
    	
    	if (attributes != null)
    	{
	    	for (int i = 0; i < attributes.length; ++i)
	    	{
	    		// a cardinality of 0 denotes a scalar value
	    		if (attributes[i].getCardinality() == 0)
	    		{
	    			// Only scalar attributes are returned, in definition order, so attributes with
	    			// a non-zero cardinality get no editor on the page.
	    			rc.add(attributes[i]);
	    		}
	    	}
    	}
    	
    	return rc;
    }
    
    /**
     * Saves this preference store's current contents to the Configuration Admin
     * service. Errors are logged.
     * 
     * @see ConfigAdminPreferenceStore#ConfigAdminPreferenceStore(String bundleId, String pid)
     */
    public void save() throws IOException 
    {
    	try 
    	{
			ConfigurationAdmin configAdminService = PreferencesBundle.getConfigurationAdminService();	
			// The same pid and location used at load address the same configuration. update
			// replaces all of its properties with prefs, including keys that were never edited.
			Configuration config = configAdminService.getConfiguration(pid, location);	
			config.update(prefs);
    	} 
		catch (ServiceUnavailableException sue)
		{
			// EXCEPTION: either the MetaType or ConfigurationAdmin service is not available.
			PreferencesBundle.log(IStatus.ERROR, IStatus.OK, 
					MessageFormat.format(PreferencesBundle.getMessage("unavailable_service_error_onsave"),
					new String[] {sue.getMessage()}), null);	
		}    		

    	catch(Throwable t)
    	{
			// EXCEPTION: unexpected exception. Possibly could be an IOException.
			PreferencesBundle.log(IStatus.ERROR, IStatus.OK, 
					MessageFormat.format(PreferencesBundle.getMessage("save_error"), new String[] {bundleId, 
					pid == null ? PreferencesBundle.getMessage("unspecified") : pid }), t);    			
    	}
    }

    // ------- PreferenceStore API    ----------------

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#addPropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)
	 */
	public synchronized void addPropertyChangeListener( IPropertyChangeListener listener)
	{
		changeListeners.add(listener);
		listenerCnt = changeListeners.size();
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#contains(java.lang.String)
	 */
	public boolean contains(String name) 
	{
		// Reports whether the metatype defines the name, not whether a value is stored for it.
		if (getAttributeDefinition(name) != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
   	
	/**
	 * Fires a property changed event.
	 * 
	 * @param property the name of the property that changed
	 * @param oldValue the old value object, or <code>null</code>
	 * @param newValue the new value, or <code>null</code>
	 */
	public void firePropertyChangeEvent(String property, Object oldValue, Object newValue)
	{
		// Iterates over a clone so that a listener that adds or removes listeners during its
		// callback does not change this loop.
		Enumeration listeners = ((Vector)changeListeners.clone()).elements();
		
		// One event object is shared by all listeners.
		PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
		
		while(listeners.hasMoreElements())
		{
			IPropertyChangeListener listener = (IPropertyChangeListener) listeners.nextElement();
			
			try
			{
				// Exceptions thrown by a listener are logged, not propagated.
				listener.propertyChange(event);			
			}
			
			catch (Throwable t)
			{
				// EXCEPTION: unexpected exception thrown out of a listener.				
				PreferencesBundle.log(IStatus.ERROR, IStatus.OK, 
						MessageFormat.format(PreferencesBundle.getMessage("unexpected_exception"), 
							new String[] {bundleId, 
								pid == null ? PreferencesBundle.getMessage("unspecified") : pid
							}), t);					
			}
		}
	}
	
	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getBoolean(java.lang.String)
	 */	
	public boolean getBoolean(String name) 
	{
		boolean rc = false;
		Object 	configValue = prefs.get(name);
		
		// A key missing from the configuration falls back to the metatype default, not to false.
		if (configValue != null)
		{
			rc = ((Boolean) configValue).booleanValue();
		}
		else
		{
			rc = getDefaultBoolean(name);
		}
		
		return rc;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultBoolean(java.lang.String)
	 */
	public boolean getDefaultBoolean(String name) 
	{
		boolean rc = false;
		AttributeDefinition attrD = getAttributeDefinition(name);
		
		if (attrD != null && attrD.getDefaultValue() != null)
		{
			// Only the first default entry is used. new Boolean(String) is true only for "true" in
			// any letter case, so "TRUE" gives true and "yes" gives false.
			rc = new Boolean(attrD.getDefaultValue()[0]).booleanValue();	
		}
		
		return rc;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultDouble(java.lang.String)
	 */
	public double getDefaultDouble(String name) 
	{
		double rc = 0.0;
		AttributeDefinition attrD = getAttributeDefinition(name);
		
		if (attrD != null && attrD.getDefaultValue() != null)
		{
			rc = Double.parseDouble(attrD.getDefaultValue()[0]);	
		}
		
		return rc;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultFloat(java.lang.String)
	 */
	public float getDefaultFloat(String name) 
	{
		float rc = 0.0f;
		AttributeDefinition attrD = getAttributeDefinition(name);
		
		if (attrD != null && attrD.getDefaultValue() != null)
		{
			rc = Float.parseFloat(attrD.getDefaultValue()[0]);	
		}
		
		return rc;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultInt(java.lang.String)
	 */
	public int getDefaultInt(String name) 
	{
		int rc = 0;
		AttributeDefinition attrD = getAttributeDefinition(name);
		
		if (attrD != null && attrD.getDefaultValue() != null)
		{
			// A default that is not a valid int makes parseInt throw NumberFormatException to the
			// caller. The other numeric defaults behave the same way.
			rc = Integer.parseInt(attrD.getDefaultValue()[0]);	
		}
		
		return rc;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultLong(java.lang.String)
	 */
	public long getDefaultLong(String name) 
	{
		long rc = 0;
		AttributeDefinition attrD = getAttributeDefinition(name);
		
		if (attrD != null && attrD.getDefaultValue() != null)
		{
			rc = Long.parseLong(attrD.getDefaultValue()[0]);	
		}	
		
		return rc;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getDefaultString(java.lang.String)
	 */
	public String getDefaultString(String name) 
	{
		// Stays empty when the name is undefined or has no default.
		String rc = "";
		AttributeDefinition attrD = getAttributeDefinition(name);
		
		if (attrD != null && attrD.getDefaultValue() != null)
		{
			rc = attrD.getDefaultValue()[0];	
		}			
		
		return rc;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getDouble(java.lang.String)
	 */
	public double getDouble(String name) 
	{
		double rc = 0.0;
		Object configValue = prefs.get(name);
		
		if (configValue != null)
		{
			rc = ((Double) configValue).doubleValue();
		}
		else
		{
			rc = getDefaultDouble(name);
		}
		
		return rc;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getFloat(java.lang.String)
	 */
	public float getFloat(String name) 
	{
		float rc = 0.0f;
		Object 	configValue = prefs.get(name);
		
		if (configValue != null)
		{
			rc = ((Float) configValue).floatValue();
		}
		else
		{
			rc = getDefaultFloat(name);
		}
		
		return rc;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getInt(java.lang.String)
	 */
	public int getInt(String name) 
	{
		int rc = 0;
		Object configValue = prefs.get(name);
		
		if (configValue != null)
		{
			rc = (((Integer) configValue).intValue());
		}
		else
		{
			rc = getDefaultInt(name);
		}
		
		return rc;
		
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getLong(java.lang.String)
	 */
	public long getLong(String name) 
	{
		long rc = 0;
		Object configValue = prefs.get(name);
		
		if (configValue != null)
		{
			rc = (((Long) configValue).longValue());
		}
		else
		{
			rc = getDefaultLong(name);
		}
		
		return rc;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#getString(java.lang.String)
	 */
	public String getString(String name) 
	{
		String rc = "";					
			
		Object configValue = prefs.get(name);
		
		if (configValue != null)
		{
			// Any stored type is rendered with toString, so an Integer 5 reads back as "5".
			// ComboFieldEditor compares this string against its option values.
			rc = configValue.toString();
		}
		else
		{
			rc = getDefaultString(name);
		}		
		
		return rc;
	}
		
	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#isDefault(java.lang.String)
	 */
	public boolean isDefault(String name) 
	{
		boolean rc = false;
		
		AttributeDefinition attrD = getAttributeDefinition(name);
		
		// Compares the raw stored value against the metatype default. The internalGet methods read
		// a missing key as false, 0 or the empty string. Example: an INTEGER with default 5 and
		// stored 5 counts as default.
		switch (attrD.getType())
		{
		case AttributeDefinition.BOOLEAN:
			rc = getDefaultBoolean(name) == internalGetBoolean(name);
			
			break;
			
		case AttributeDefinition.DOUBLE:
			rc = getDefaultDouble(name) == internalGetDouble(name);
			
			break;
			
		case AttributeDefinition.FLOAT:
			rc = getDefaultFloat(name) == internalGetFloat(name);
			
			break;
			
		case AttributeDefinition.INTEGER:
			rc = getDefaultInt(name) == internalGetInt(name);
			
			break;
			
		case AttributeDefinition.LONG:
			rc = getDefaultLong(name) == internalGetLong(name);
			
			break;

		case AttributeDefinition.STRING:
			rc = getDefaultString(name).equals(internalGetString(name));
			
			break;
			
		// Types other than the six handled above, such as SHORT, never count as default.
		default:
			rc = false;
		}	
		
		return rc;
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#needsSaving()
	 */
	public boolean needsSaving() 
	{
		return areValuesChanged();
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#putValue(java.lang.String, java.lang.String)
	 */
	public void putValue(String name, String value) 
	{
		// Parses the text into the attribute's type and stores it through internalSetValue
		// directly, so no change event is fired even when listeners exist. Other types are
		// silently ignored.
		AttributeDefinition attrD = getAttributeDefinition(name);

		switch (attrD.getType())
		{
		case AttributeDefinition.BOOLEAN:
			internalSetValue(name, new Boolean(value).booleanValue());
			
			break;
			
		case AttributeDefinition.DOUBLE:
			internalSetValue(name, Double.parseDouble(value));
			
			break;
			
		case AttributeDefinition.FLOAT:
			internalSetValue(name, Float.parseFloat(value));
			
			break;
			
		case AttributeDefinition.INTEGER:
			internalSetValue(name, Integer.parseInt(value));
			
			break;
			
		case AttributeDefinition.LONG:
			internalSetValue(name, Long.parseLong(value));
			
			break;

		case AttributeDefinition.STRING:
			internalSetValue(name, value);
			
			break;
			
		default:
			break;
		}		
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#removePropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)
	 */
	public synchronized void removePropertyChangeListener( IPropertyChangeListener listener)
	{
		changeListeners.remove(listener);
		listenerCnt = changeListeners.size();
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, double)
	 */
	public void setDefault(String name, double value)  
	{
		throw new UnsupportedOperationException();	// Cannot change metadata attribute defaults.
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, float)
	 */
	public void setDefault(String name, float value)  
	{
		throw new UnsupportedOperationException();	// Cannot change metadata attribute defaults.
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, int)
	 */
	public void setDefault(String name, int value)
	{
		throw new UnsupportedOperationException();	// Cannot change metadata attribute defaults.
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, long)
	 */
	public void setDefault(String name, long value)
	{
		throw new UnsupportedOperationException();	// Cannot change metadata attribute defaults.
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, java.lang.String)
	 */
	public void setDefault(String name, String defaultObject)
	{
		throw new UnsupportedOperationException();	// Cannot change metadata attribute defaults.
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#setDefault(java.lang.String, boolean)
	 */
	public void setDefault(String name, boolean value)
	{
		throw new UnsupportedOperationException();	// Cannot change metadata attribute defaults.
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#setToDefault(java.lang.String)
	 */
	public void setToDefault(String name)
	{
		// Writes the metatype default as an explicit value through setValue, so listeners are
		// notified and the store is marked changed. The key stays present in prefs rather than
		// being removed.
		AttributeDefinition attrD = getAttributeDefinition(name);

		switch (attrD.getType())
		{
		case AttributeDefinition.BOOLEAN:
			this.setValue(name, getDefaultBoolean(name));
			
			break;
			
		case AttributeDefinition.DOUBLE:
			this.setValue(name, getDefaultDouble(name));
			
			break;
			
		case AttributeDefinition.FLOAT:
			this.setValue(name, getDefaultFloat(name));
			
			break;
			
		case AttributeDefinition.INTEGER:
			this.setValue(name, getDefaultInt(name));
			
			break;
			
		case AttributeDefinition.LONG:
			this.setValue(name, getDefaultLong(name));
			
			break;

		case AttributeDefinition.STRING:
			this.setValue(name, getDefaultString(name));
			
			break;
			
		default:
			break;
		}				
	}

	public void setValue(String name, double value) 
	{
		// The old value is read only when someone will get the event. It is read raw, so a missing
		// key reports 0.0 rather than the default.
		if (listenerCnt > 0)
		{
			Double oldValue = new Double(this.internalGetDouble(name));
			internalSetValue(name, value);
			firePropertyChangeEvent(name, oldValue, new Double(value));		
		} 
		else 
		{
			internalSetValue(name, value);	
		}
	}

	public void setValue(String name, float value) 
	{
		if (listenerCnt > 0)
		{
			Float oldValue = new Float(this.internalGetFloat(name));
			internalSetValue(name, value);
			firePropertyChangeEvent(name, oldValue, new Float(value));			
		} 
		else
		{			
			internalSetValue(name, value);
		}
	}

	public void setValue(String name, int value) 
	{
		if (listenerCnt > 0)
		{
			Integer oldInt = new Integer(this.internalGetInt(name));
			internalSetValue(name, value);
			firePropertyChangeEvent(name, oldInt, new Integer(value));				
		}
		else
		{
			internalSetValue(name, value);
		}
	}

	public void setValue(String name, long value) 
	{
		if (listenerCnt > 0)
		{
			Long oldValue = new Long(this.internalGetLong(name));
			internalSetValue(name, value);
			firePropertyChangeEvent(name, oldValue, new Long(value));	
		}
		else
		{
			internalSetValue(name, value);
		}
	}

	public void setValue(String name, String value) 
	{
		if (listenerCnt > 0)
		{
			// The event carries text, but internalSetValue converts it to the attribute's declared
			// type. For example, ComboFieldEditor storing "5" for an INTEGER attribute puts
			// Integer 5 into prefs while listeners see "5".
			String oldValue = this.internalGetString(name);
			internalSetValue(name, value);
			firePropertyChangeEvent(name, oldValue, value);					
		} 
		else
		{
			internalSetValue(name, value);
		}
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferenceStore#setValue(java.lang.String, boolean)
	 */
	public void setValue(String name, boolean value) 
	{	
		if (listenerCnt > 0)
		{
			Boolean oldValue = new Boolean(this.internalGetBoolean(name));
			internalSetValue(name, value);
			firePropertyChangeEvent(name, oldValue, new Boolean(value));			
		}
		else
		{
			internalSetValue(name, value);
		}
	}

	// Internal stuff
	
	private final void setValuesChanged()
	{
		valuesChanged = true;
	}
	
	private final boolean areValuesChanged()
	{
		return valuesChanged;
	}
	
	private boolean internalGetBoolean(String name) 
	{
		boolean rc = false;
		// Unlike getBoolean, a missing key reads as false without consulting the default.
		// isDefault and the setters depend on this raw read.
		Object 	configValue = prefs.get(name);
		
		if (configValue != null)
		{
			rc = ((Boolean) configValue).booleanValue();
		}
		
		return rc;
	}

	private AttributeDefinition getAttributeDefinition(String name) 
	{
		AttributeDefinition rc = null;
		
		// Linear scan by ID. The null check on attributes makes an unloaded store return null for
		// every name. name must be non-null.
		for (int i = 0; attributes != null && i < attributes.length; ++i)
		{
			if (name.equals(attributes[i].getID()))
			{
				rc = attributes[i];
				break;
			}
		}
		
		return rc;
	}

	
	private double internalGetDouble(String name) 
	{
		double rc = 0.0;
		Object configValue = prefs.get(name);
		
		if (configValue != null)
		{
			rc = ((Double) configValue).doubleValue();
		}
		
		return rc;
	}

	private float internalGetFloat(String name) 
	{
		float rc = 0.0f;
		Object 	configValue = prefs.get(name);
		
		if (configValue != null)
		{
			rc = ((Float) configValue).floatValue();
		}
		
		return rc;
	}

	private int internalGetInt(String name) 
	{
		int rc = 0;
		Object configValue = prefs.get(name);
		
		if (configValue != null)
		{
			rc = (((Integer) configValue).intValue());
		}
			
		return rc;
		
	}

	private long internalGetLong(String name) 
	{
		long rc = 0;
		Object configValue = prefs.get(name);
		
		if (configValue != null)
		{
			rc = (((Long) configValue).longValue());
		}
		
		return rc;
	}

	private String internalGetString(String name) 
	{
		String rc = "";					
			
		Object configValue = prefs.get(name);
		
		if (configValue != null)
		{
			// Missing keys give the empty string here, not the metatype default as in getString.
			rc = configValue.toString();
		}
		
		return rc;
	}

	private void internalSetValue(String name, double value) 
	{
		prefs.put(name, new Double(value));	
		setValuesChanged();
	}

	private void internalSetValue(String name, float value) 
	{
		prefs.put(name, new Float(value));
		setValuesChanged();
	}

	private void internalSetValue(String name, int value) 
	{
		prefs.put(name, new Integer(value));
		setValuesChanged();
	}

	private void internalSetValue(String name, long value) 
	{
		prefs.put(name, new Long(value));
		setValuesChanged();
	}

	private void internalSetValue(String name, String value) 
	{
		// Starts as the raw text, so STRING and unlisted types are stored unchanged.
		Object typedValue = value;
		AttributeDefinition attrD = getAttributeDefinition(name);
		
		// Without a definition for the name, the text is stored as is.
		if (attrD != null)
		{
			switch (attrD.getType())
			{
				case AttributeDefinition.BIGDECIMAL:
					// Each case parses the text before prefs is touched, so malformed input throws
					// and leaves the old value in place. For example, "42" for INTEGER stores
					// Integer 42.
					typedValue = new BigDecimal(value);
					break;
					
				case AttributeDefinition.BIGINTEGER:
					typedValue = new BigInteger(value);
					break;
					
				case AttributeDefinition.BOOLEAN:
					typedValue = new Boolean(value);
					break;
					
				case AttributeDefinition.BYTE:
					typedValue = new Byte(value);
					break;
					
				case AttributeDefinition.CHARACTER:
					// Only the first character is kept; "abc" stores 'a', and an empty string
					// makes charAt throw.
					typedValue = new Character(value.charAt(0));
					break;
					
				case AttributeDefinition.DOUBLE:
					typedValue = new Double(value);
					break;
					
				case AttributeDefinition.FLOAT:
					typedValue = new Float(value);
					break;
					
				case AttributeDefinition.INTEGER:
					typedValue = new Integer(value);
					break;
					
				case AttributeDefinition.LONG:
					typedValue = new Long(value);
					break;
					
				case AttributeDefinition.SHORT:
					typedValue = new Short(value);
					break;		
					
				default:
					break;				
			}			
		}
			
		prefs.put(name, typedValue);
		setValuesChanged();
	}
	
	private void internalSetValue(String name, boolean value) 
	{
		prefs.put(name, new Boolean(value));
		setValuesChanged();
	}
}
