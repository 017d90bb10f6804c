/*
 * A lazily created singleton that owns the listener list and fans power transitions out to it.
 * Constructing it creates a PAEventListener, which hooks OS events and calls back dispatchEvent
 * with the previous and new Event. dispatchEvent wraps them in a PropertyChangeEvent named
 * POWEREVENTNAME and calls each registered listener in registration order. Adding, removing and
 * dispatching all synchronize on the instance.
 */
package com.ibm.rcp.os.powerawareness;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PowerAwarenessMgr implements IPowerAwarenessMgr {
	
	public static final String POWEREVENTNAME = "com.ibm.rcp.os.powerawareness.PowerEvent"; //$NON-NLS-1$

	private static final String CLAZZ_NAME;
	private static final String PKG;
	private static Logger _logger;
	
	private List _listeners = null;
	private static PowerAwarenessMgr _instance = null; 
	
	static Class mgrClass;
	
	//use of static block to correctly initialize class attributes
	static{
		final Class clazz;
		if (mgrClass != null) {
			clazz = mgrClass;
        } else {
        	try {
        		clazz = mgrClass = Class.forName("com.ibm.rcp.os.powerawareness.PowerAwarenessMgr");
        	} catch (ClassNotFoundException cnfe) {
        		throw new NoClassDefFoundError(cnfe.getMessage());
        	}
        }
		CLAZZ_NAME = clazz.getName();
            
        final Class pkgClazz;
		if (mgrClass != null) {
			pkgClazz = mgrClass;
        } else {
        	try {
        		pkgClazz = mgrClass = Class.forName("com.ibm.rcp.os.powerawareness.PowerAwarenessMgr");
        	} catch (ClassNotFoundException cnfe) {
        		throw new NoClassDefFoundError(cnfe.getMessage());
        	}
        }
        PKG = pkgClazz.getPackage().getName();
		
		_logger = Logger.getLogger(PKG);
		
		_instance = null;
	}
	
	public static IPowerAwarenessMgr getInstance(){
		
		// The instance, and with it the OS hook, is created on the first call only; later calls
		// return the same object.
		if (_instance == null){
			_instance = new PowerAwarenessMgr();
		}
		return _instance;
	}
	
	/* constructor*/
	private PowerAwarenessMgr(){
		//create the OS event listener object
	    new PAEventListener(this);
	    
	    _listeners = new ArrayList();
	}//end-constructor
	
	protected synchronized void dispatchEvent(Event oldEvent, Event newEvent){
	    _logger.entering(CLAZZ_NAME, "dispatchEvent");
	    //event to deliver
	    final PropertyChangeEvent event = new PropertyChangeEvent(this, POWEREVENTNAME, oldEvent, newEvent);
	   
	    //loop through all registered listeners and deliver
	    for (Iterator iterator = new ArrayList(_listeners).iterator(); iterator.hasNext();) {
	    	
			PropertyChangeListener 	_pecListener = (PropertyChangeListener)iterator.next();

			// Deliver event to listener
			try {
				_pecListener.propertyChange(event);
			} catch (Exception e) {
				if (_logger.isLoggable(Level.FINER))
					_logger.logp(Level.FINER, CLAZZ_NAME, "dispatchEvent","CWPNW0014E: An exception was caught", e);
			}
		}
	    _logger.exiting(CLAZZ_NAME, "dispatchEvent");
	}

	public synchronized boolean addListener(PropertyChangeListener listener){
		// Duplicates are kept, so a listener added twice is called twice per event.
		return _listeners.add(listener);
	}

	public synchronized boolean removeListener(PropertyChangeListener listener){
		// Removes one occurrence and returns false if the listener was not registered.
		return _listeners.remove(listener);
	}

}/*end- PowerAwarenessMgr class */
