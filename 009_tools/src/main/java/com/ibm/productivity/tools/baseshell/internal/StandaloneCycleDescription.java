/*
 * Keeps the list of descriptions of the watchers contributed to this bundle's standaloneCycle
 * extension point. The first getWatchers call fills the list from the registry. registryChanged
 * then adds and removes entries as extensions come and go. The plugin registers the shared
 * INSTANCE as the registry listener, and both kinds of change lock the list itself.
 */
package com.ibm.productivity.tools.baseshell.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/**
 * Extension point to define standalone cycle watcher, that will be called 
 * at different time when the standalone editor in opening.
 * 
 */
public class StandaloneCycleDescription implements IRegistryChangeListener {
	
	private static final String CLAZZ = StandaloneCycleDescription.class.getName();
	private static Logger logger = Logger.getLogger("com.ibm.productivity.tools.baseshell");
	
	public static final String EXTENSION_NAME = "standaloneCycle"; //$NON-NLS-1$
	
	public static final StandaloneCycleDescription INSTANCE = new StandaloneCycleDescription();
	
	/**
	 * getWatchers returns this list directly, not a copy, so callers see later registry changes.
	 */
	private List watchers;
	
	private boolean initilized = false;
	
	
	private StandaloneCycleDescription() {
		watchers = new ArrayList();
	}
	

	/**
	 * Get watchers.
	 * @return watcher list
	 */
	public List getWatchers() {	
	    // The first call wraps every configuration element of the extension point in a
	    // WatcherDescription; later calls just return the list.
	    if(!initilized) {
	    	String method = "getWatchers";
	    	logger.logp(Level.FINEST, CLAZZ, method, "Initialize watchers from extesion points.");
	    	
			synchronized(watchers) {
			    IConfigurationElement elements[] = Platform.getExtensionRegistry().getExtensionPoint(BaseshellPlugin.ID, EXTENSION_NAME).getConfigurationElements();
				for (int i = 0; i < elements.length; i++) {	
					watchers.add(new WatcherDescription(elements[i]));
				}			
			}    		
	    	initilized = true;
	    }
		
		return watchers;
	}

	/**
	 * Implement to listening the registry change.
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		IExtensionDelta[] delta = event.getExtensionDeltas(BaseshellPlugin.ID,EXTENSION_NAME);		
		for (int i = 0; i < delta.length; i++) {
			
			IConfigurationElement elements[] = delta[i].getExtension().getConfigurationElements();
			synchronized(watchers) {
				// Added extensions are wrapped one element at a time; removed ones are matched by
				// their "id" attribute.
				if (delta[i].getKind() == IExtensionDelta.ADDED) {
					for (int j = 0; j < elements.length; j++) {	
						IWatcherDescription desc = new WatcherDescription(elements[j]);
						watchers.add(desc);
						logger.logp(Level.FINER, CLAZZ, "registryChanged", "Added watcher id:" + desc.getId());
					}
				}else if(delta[i].getKind()==IExtensionDelta.REMOVED){
					for (int j = 0; j < elements.length; j++) {	
						String id = elements[j].getAttribute("id");
						removeWatcher(id);
					}
				}	
			}			
		}
	}
	
	private void removeWatcher(String id) {
		String method = "removeWatcher";
		// Removes only the first description with a matching id and returns at once, so the list
		// is not changed while iteration continues; the caller already holds the lock on watchers.
		for (Iterator iter = watchers.iterator(); iter.hasNext();) {
			IWatcherDescription desc = (IWatcherDescription) iter.next();
			if (desc.getId().equals(id)) {
				watchers.remove(desc);	
				logger.logp(Level.FINER, CLAZZ, method, "Remove watcher:" + id);
				return;
			}
		}
		
		// An id with no match is only logged; nothing else happens.
		logger.logp(Level.INFO, CLAZZ, method, "Can't remove specified watcher id:" + id);
	}
	
}
