package com.ibm.rcp.internal.portletcontainer.communication;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.portlet.PortletSession;

/**
 * Process-wide store of portlet sessions keyed by session ID, shared by the action and render
 * phases.
 */
public class PortletSessionManager {
	
	// store the PortletSession used by ActionRequest/ActionResponse
	// render phase may need to get the variables stored during action request/response
	// action phase will get the render phase PortletSession first
	// and then merge the action phase PortletSession into this PortletSession
	// if the PortletSession does not exist in this Hashtable
	// the action phase PortletSession will be put in this Hashtable 
	// for later render phase and portlet access
	public static Hashtable sessions = new Hashtable();
	
	/**
	 * The flags are matched by equality, not as bit masks. Any other value does nothing.
	 */
	public static final int PRE_PROCESS_PORTLET_SESSION = 0x00000001;
	public static final int POST_PROCESS_PORTLET_SESSION = 0x00000002;

	public static void setPortletSession(Object portletSessionID, Object portletSession) {
		sessions.put(portletSessionID, portletSession);
	}
	
	public static Object getPortletSession(Object portletSessionID) {
		return sessions.get(portletSessionID);
	}

	/**
	 * Copies one scope's attributes into the target and overwrites names that already exist there.
	 * An invalidated source copies nothing.
	 */
	public static void mergePortletSessions(PortletSession sourceSession, PortletSession targetSession, int scope) {
		if (sourceSession == null || targetSession == null)
			return;
		
		Enumeration enumer = null;
		try {
			enumer = sourceSession.getAttributeNames(scope);
		} catch (IllegalStateException exception) {
			return;
		}

		while (enumer.hasMoreElements()) {
			String name = (String) enumer.nextElement();

			Object value = sourceSession.getAttribute(name, scope);
			targetSession.setAttribute(name, value, scope);
		}		
	}


	/**
	 * A null ID is ignored. PRE stores the first session seen for an ID, or else copies the saved
	 * attributes in both scopes into the given session. POST replaces the saved entry, and a null
	 * session there makes Hashtable throw NullPointerException.
	 */
	public static void processPortletSession(Object portletSessionID, PortletSession portletSession, int processFlag) {		
		if (portletSessionID == null)
			return;
		
		PortletSession savedSession = (PortletSession) getPortletSession(portletSessionID); 
		
		if ( processFlag == PRE_PROCESS_PORTLET_SESSION ) {
			if (savedSession == null) {
				if (portletSession != null)
					setPortletSession(portletSessionID, portletSession);
			}
			else {	
				PortletSessionManager.mergePortletSessions(savedSession, portletSession, PortletSession.PORTLET_SCOPE);
				PortletSessionManager.mergePortletSessions(savedSession, portletSession, PortletSession.APPLICATION_SCOPE);
			}
		}
		else if ( processFlag == POST_PROCESS_PORTLET_SESSION ) {
			setPortletSession(portletSessionID, portletSession);
		}
	}
}
