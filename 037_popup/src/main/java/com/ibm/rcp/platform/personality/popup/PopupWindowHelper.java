/*
 * Hands an opening Event from the code opening a popup to PopupWindowAdvisor through a single slot
 * in a lazily created shared instance.
 */
package com.ibm.rcp.platform.personality.popup;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Event;

public class PopupWindowHelper {

	private static PopupWindowHelper _instance;

	private Map _eventMap;
	private Event e;

	public PopupWindowHelper() {
		_eventMap = new HashMap();
	}

	/**
	 * Provides instance access to the singleton
	 */
	public static PopupWindowHelper getInstance() {
		synchronized (PopupWindowHelper.class) {
			if (_instance == null) {
				_instance = new PopupWindowHelper();
			}
			return _instance;
		}
	}

	public void pushEvent(Event e){
		this.e = e;
	}

	/**
	 * Returns the stored event and clears the slot; a second pop returns null, and a second push
	 * before the pop replaces the first event.
	 */
	public Event popEvent(){
		Event ret = e;
		e = null;
		return ret;
	}
}
