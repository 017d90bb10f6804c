/*
 * Connects OS power notifications to PowerAwarenessMgr. It registers itself with OSEventManager
 * when constructed. Each handleOSEvent call maps the integer code to an Event and passes the
 * previous and new events to the manager's dispatchEvent. The previous event is kept between
 * calls, so listeners see a transition and not a single state.
 */
package com.ibm.rcp.os.powerawareness;

import com.ibm.rcp.os.events.IOSEventListener;
import com.ibm.rcp.os.events.OSEventManager;

import java.util.logging.Level;
import java.util.logging.Logger;

final class PAEventListener implements IOSEventListener {

	private Event _lastEvent = Event.NULL;
	private PowerAwarenessMgr _PMgr = null;

	private static final String CLAZZ_NAME;
	private static final String PKG;
	private static Logger _logger;
	
	static Class listenerClass;
	static Class mgrClass;
	
    static {
    	final Class clazz;
		if (listenerClass != null) {
			clazz = listenerClass;
        } else {
        	try {
        		clazz = listenerClass = Class.forName("com.ibm.rcp.os.powerawareness.PAEventListener");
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
    }
	
    /*constructor */
	public PAEventListener(PowerAwarenessMgr pMgr){
		_PMgr = pMgr;
		// _PMgr is assigned before registration so callbacks arriving through OSEventManager find
		// the manager set.
		OSEventManager.getInstance().addListener(this);
		
	}//end constuctor

	public void handleOSEvent(int arg0) {
		_logger.entering(CLAZZ_NAME, "handleOSEvent", new StringBuffer().append("arg0=").append(arg0).toString());

		Event event = Event.getEventByID(arg0);

		if (event == null && _logger.isLoggable(Level.FINE)) {
			_logger.fine(new StringBuffer().append("Event for id=(").append(arg0).append(") is null.").toString());
		} 		
		try {
			_PMgr.dispatchEvent(_lastEvent,event);
		} finally {
			// The finally updates _lastEvent even if dispatchEvent throws, so the next transition
			// still starts from this event. The first call reports NULL as old; codes 104 then 107
			// make the second dispatch pass SUSPEND and RESUME_SUSPEND.
			_lastEvent = event;
		}
		
		_logger.exiting(CLAZZ_NAME,"handleOSEvent");
	}//end handleOSEvent

	public boolean canOSSleep() {
		_logger.entering(CLAZZ_NAME, "canOSSleep");
		// Returns true unconditionally, whatever the last event was.
		return true;
	}

	public String getOSListenerDescription() {
		_logger.entering(CLAZZ_NAME, "getOSListenerDescription");
		return "RCP Power Awareness Plugin";
	}
}
