/*
 * Acts as an action request whose parameters come from a map given to the constructor instead of
 * from the HTTP request. All four parameter methods read only that map.
 */
package com.ibm.rcp.internal.portletcontainer.communication;

import com.ibm.ws.portletcontainer.core.impl.ActionRequestImpl;
import com.ibm.ws.portletcontainer.om.window.PortletWindow;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ParameterOverrideActionRequestImpl extends ActionRequestImpl {

	/**
	 * Maps parameter names to String[] values. Any other value type causes a ClassCastException in
	 * the getters.
	 */
	private final Map parameters;

	public ParameterOverrideActionRequestImpl(PortletWindow renderedWindow, HttpServletRequest multiPartRequest, HttpServletResponse customResponse,
			Map parameters) {
		super(renderedWindow, multiPartRequest);
		this.parameters = parameters;
	}

	public String getParameter(String name) {
		// Both name lookups reject a null name with IllegalArgumentException instead of returning
		// null.
		if (name == null)
			throw new IllegalArgumentException("Parameter name == null");
		if (parameters.containsKey(name)) {
			String[] value = (String[]) parameters.get(name);
			// Only the first value is returned, so {"a", "b"} gives "a". A name mapped to null
			// returns null.
			if (value != null)
				return value[0];
		}
		return null;
	}

	public Enumeration getParameterNames() {
		// Every key is listed, including keys whose value is null.
		return Collections.enumeration(parameters.keySet());
	}

	public String[] getParameterValues(String name) {
		if (name == null)
			throw new IllegalArgumentException("Parameter name == null");

		if (parameters.containsKey(name)) {
			// The stored array itself is returned, not a copy.
			return (String[]) parameters.get(name);
		} else {
			return null;
		}
	}

	public Map getParameterMap() {
		// Read-only view: callers cannot change it, but later changes to the backing map show
		// through it.
		return Collections.unmodifiableMap(parameters);
	}

}
