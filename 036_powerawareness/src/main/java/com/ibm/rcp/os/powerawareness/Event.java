/*
 * Models the OS power events this package reports, each holding an integer OS code and an ordinal
 * from a static counter. Every constructed Event is appended to a static doubly linked chain in
 * construction order, which elements() walks from the head. getEventByID uses that walk to turn an
 * OS code into its Event, falling back to NULL when no code matches. The static block resolves the
 * class name and package name for logging after the constants have been built.
 */
package com.ibm.rcp.os.powerawareness;

import java.util.Enumeration;
import java.util.logging.Logger;

public class Event
{
	private int iValue = 0;
    //==================================================================
    // Instance Members
    //==================================================================
    public final int ord;  // ordinal of this event (array index)
    /**
     * Counts every Event constructed, including any made through the public constructor; it
     * supplies the next ord and is what size() reports.
     */
    private static int upperBound = 0;  // next available ordinal
    
    private Event prev;  // neighbor pointers
	private Event next;
	/**
	 * These chain fields and upperBound are declared before the constants so that their
	 * initializers run first; if declared after, their initializers would reset the chain the
	 * constants had already built.
	 */
	private static Event first = null; // first event on chain
	private static Event last = null; // last event on chain
		    
	private static final String CLAZZ_NAME;
	private static final String PKG;
	private static Logger _logger;
	
	static Class eventClass;
	static Class mgrClass;
	
    /**
     * Built in this textual order, so NULL gets ord 0 and heads the chain, SUSPEND gets ord 1 and
     * RESUME_AUTOMATIC gets ord 8, making size() 9 once the class is loaded.
     */
    public static final Event NULL = new Event(0);
    public static final Event SUSPEND = new Event(104);
    public static final Event STANDBY = new Event(105); 
    public static final Event RESUME_CRITICAL = new Event(106);
    public static final Event RESUME_SUSPEND = new Event(107);
    public static final Event RESUME_STANDBY = new Event(108);
    public static final Event BATTERY_LOW = new Event(109);
    public static final Event POWER_STATUS_CHANGE = new Event(110);
    public static final Event RESUME_AUTOMATIC = new Event(118);

    static {
        	final Class clazz;
			if (eventClass != null) {
				clazz = eventClass;
	        } else {
	        	try {
	        		clazz = eventClass = Class.forName("com.ibm.rcp.os.powerawareness.Event");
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
    
    
    //==================================================================
    // Constructor
    //==================================================================
	public Event(int iWhat) { 
		iValue = iWhat; 

	    // Appends at the tail: the old last becomes prev and gets this as its next, and first is
	    // set only for the very first event.
	    ord = upperBound++;
	    if (first == null) first = this;   // maintain linked list of events
		if (last != null) { prev = last; last.next = this; }
		last = this;
	}

	//==================================================================
	// Methods 
	//==================================================================
	public int getIntValue(){
		return iValue;
	}
	
    public static int size() {
    	return upperBound;
    }
    
	public static Event first() {
		return first;
	}
	
	public static Event last() {
		return last;
	}
	
	public Event prev() {
		return prev;
	}
    
    public Event next() {
    	return next;
    }
    
    public String toString(){
    	return Integer.toString(iValue);
    }
    
	// Enumeration
    public static Enumeration elements() {  // Enumeration over all events
        return new Enumeration() {		
       		// Starts at whatever is first when elements() is called and follows next links, so
       		// events constructed later are still visited; nextElement must only be called after
       		// hasMoreElements returns true, because curr is null at the end.
       		private Event curr = first;

        	public boolean hasMoreElements() {
        		return curr != null;
        	}
        	public Object nextElement() {
        		Event e = curr; curr = curr.next(); return e;
        	}
        };
    }//end- enumeration
    
    public static Event getEventByID(int id){
    	_logger.entering(CLAZZ_NAME, "getEventByID");
    	_logger.fine(new StringBuffer().append("Value being sought: ").append(id).toString());

    	
    	Enumeration enume = elements();
    	
    	// Default result when nothing matches, so id 999 returns NULL; id 0 also yields NULL,
    	// found first on the chain. With duplicate codes the break keeps the earliest constructed,
    	// and 110 returns POWER_STATUS_CHANGE.
    	Event returnVal = Event.NULL;
    	Event curEvent;
    	
    	while(enume.hasMoreElements()){
    		curEvent = (Event)enume.nextElement();
    		
    	    _logger.fine(new StringBuffer().append("Compare: Value being sought: ").append(id).append(" value in enum: ").append(curEvent.getIntValue()).toString());
    	    if (curEvent.getIntValue() == id){
    	    	returnVal = curEvent;
    	    	break;
    	    }
    	}
    	
    	_logger.exiting(CLAZZ_NAME, "getEventByID");   	
    	return returnVal;
    }//end-getEventByID
}//end-class
