/*
 * Discovers add-ins through the content operations registry and drives their UI contribution. init
 * walks every content type that is a kind of the add-in base type. For each one it asks the add-in
 * service for a fresh context and keeps the contexts that pass the integrity check. If any remain,
 * they go as one array to an AddinContribution, which is loaded at once. hasAddin triggers init
 * lazily the first time. setVisible does nothing and getVisible returns false while there is no
 * contribution; otherwise both forward to it.
 */
package com.ibm.rcp.editor.addin.internal;

import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.content.operations.registry.api.ContentTypeRegistry;
import com.ibm.content.operations.registry.api.ServiceHandler;
import com.ibm.rcp.editor.addin.LogMessage;
import com.ibm.rcp.editor.addin.addinspi.IAddinContext;
import com.ibm.rcp.editor.addin.api.IAddinManager;
import com.ibm.rcp.editor.addin.cor.IAddinService;
import com.ibm.rcp.editor.addin.exception.IllegalAddinException;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;

public class AddinManagerImpl implements IAddinManager
{
	private static final Logger LOGGER = Logger.getLogger(AddinManagerImpl.class.toString());
	/**
	 * add-in context list
	 */
	private ArrayList addinContextList;
	/**
	 * add-in Contribution
	 */
	private AddinContribution addinContribution = null;
	/**
	 * check if it has been initialized.
	 */
	private boolean bInitialized = false;

	/**
	 * constructor
	 */
	public AddinManagerImpl()
	{
		super();
		addinContextList = new ArrayList();
	}
	
	/**
	 * initialize the manager
	 */
	public void init()
	{	
		//retrieve the addinService contribution from COR Service
		ContentTypeRegistry registry = COR.getContentTypeRegistry();
		ContentType addinBase = registry.getContentType(IAddinService.EAF_EDITOR_TYPE);
		// Without the base type registered, no add-ins are looked up, but init still completes and
		// marks the manager initialized.
		if(addinBase != null)
		{
		    ContentType[] contentTypes = registry.getContentTypes();
		    for(int i = 0; i< contentTypes.length; i++)
		    {
			    if(contentTypes[i].isKindOf(addinBase))
			    {
                    ServiceHandler service = registry.getTypeService(contentTypes[i], IAddinService.EAF_ADDINSERVICE);
                    if(service!= null)
                    {   
                    	Object instance = null;
                    	try
						{
							instance = service.getService(null,null);
						} 
                    	catch (CoreException e)
						{
                    		// A service that fails to produce its instance is logged and skipped,
                    		// so the remaining content types are still scanned.
                    		LOGGER.log(Level.WARNING, LogMessage.AddinManagerImpl_COR_Get_Service_Error, e);
							continue;
						} 
                    	// A null instance or one of another type is skipped without a log entry.
                    	if(instance != null && instance instanceof IAddinService)
                    	{
                    		//construct addin context through add-in service
                    		IAddinContext addinContext = ((IAddinService)instance).getAddinContext();
                    		if(checkAddinIntegrity(addinContext))
                    		{
                    			addinContextList.add(addinContext);
                    		}
                    		else
                    		{
                    			//a null context is reported by its service class
                    			String addinClass = addinContext == null ? instance.getClass().toString() : addinContext.getClass().toString();
                    			// The exception is only attached to the log record; it is never
                    			// thrown, so one bad add-in does not stop discovery of the others.
                    			LOGGER.log(Level.WARNING, NLS.bind(LogMessage.AddinManagerImpl_Addin_Integrity_Check_Failed, addinClass), new IllegalAddinException(NLS.bind(LogMessage.AddinManagerImpl_Addin_Integrity_Check_Failed, addinClass)));
                    		}
                    	}
                    }
			    }
		    }
		}

		if(!addinContextList.isEmpty())
		{
			// The array keeps the order in which the registry returned the content types.
			this.addinContribution =  new AddinContribution((IAddinContext[])addinContextList.toArray(new IAddinContext[addinContextList.size()]));
			this.addinContribution.load();
		}
		bInitialized = true;
	}
	
	/**
	 * get all add-in context
	 * @return  AddinContext
	 */
	public IAddinContext[] getAddinContexts()
	{
		//get add-in Context
		IAddinContext[] addinContexts = new IAddinContext[addinContextList.size()];
		// Each call copies into a new array, so callers cannot change the stored list; before init
		// the array is empty.
		addinContextList.toArray(addinContexts);
		return addinContexts;
	}
	
	/**
	 * set visible value 
	 * @param visible
	 */
	public void setVisible(boolean visible)
	{
		if(addinContribution != null)
		{
			addinContribution.setVisible(visible);
		}
	}
	
	/**
	 * get visible value 
	 * @return boolean
	 */
	public boolean getVisible()
	{
		if(this.addinContribution != null)
		{
			return this.addinContribution.getVisible();
		}
		return false;
	}
	
	/**
	 * @param addinContext
	 * @return if addin is well integrated, return true
	 */
	private boolean checkAddinIntegrity(IAddinContext addinContext)
	{
		// An add-in is accepted only when its context exists and has both an id and a name; for
		// example, a context whose name is null is rejected.
		if(addinContext == null)
		{
			return false;
		}

		if(addinContext.getId() == null)
		{
			return false;
		}
		
		if(addinContext.getName() == null)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * @return if there are Add-in context
	 */
	public synchronized boolean hasAddin()
	{
		// initialization
		if(!bInitialized)
		{
			// bInitialized is set at the end of init, so within this synchronized method discovery
			// runs once and later calls only report whether the list is non-empty.
			init();
		}
		// return whether have add-in registered
		return !addinContextList.isEmpty();
	}

}
