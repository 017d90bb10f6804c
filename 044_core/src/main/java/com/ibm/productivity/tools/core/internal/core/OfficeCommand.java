/*
 * Holds a slot id and an ordered list of arguments and runs them as the dispatch URL "slot:<id>"
 * through an office frame. Status listeners are registered under the name looked up in
 * statuscommands.properties, falling back to the slot URL. The same status URL is built for adding
 * and removing a listener, so both reach the same dispatch.
 */
package com.ibm.productivity.tools.core.internal.core;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XStatusListener;
import com.sun.star.util.URL;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * An office command given by its slot id, run as a "slot:" dispatch on the current frame of an
 * office frame.
 */
public class OfficeCommand {

	/**
	 * Loaded on first use and shared by every command afterwards.
	 */
	private static Properties statusCommands;

	private final short sid;

	private final List parameters = new ArrayList();

	public OfficeCommand(short sid) {
		this.sid = sid;
	}

	public String getURL() {
		return "slot:" + sid; //$NON-NLS-1$
	}

	/**
	 * The URL the command's status is told under: LibreOffice tells later changes only to listeners
	 * registered under the command's ".uno:" name (statuscommands.properties: slot id = name).
	 */
	private String getStatusURL() {
		if (statusCommands == null) {
			Properties names = new Properties();
			try (InputStream in = OfficeCommand.class.getResourceAsStream("statuscommands.properties")) { //$NON-NLS-1$
				names.load(in);
			} catch (IOException e) {
				// A read failure is only logged. Every lookup then falls back to the slot URL, so
				// status updates may stop after the first one.
				LoggerAdvisor.getLogger(OfficeCommand.class).warning(e.toString());
			}
			statusCommands = names;
		}
		// The table maps the slot id as text to a ".uno:" name; an id with no entry, such as 5000,
		// gives "slot:5000".
		return statusCommands.getProperty(String.valueOf(sid), getURL());
	}

	/**
	 * @return true when the frame offered a dispatch for the command
	 */
	public boolean execute(RemoteOfficeFrame frame) {
		// Arguments are passed in the order they were appended.
		return frame.dispatch(getURL(), (PropertyValue[]) parameters.toArray(new PropertyValue[parameters.size()]));
	}

	/** Adds an argument of the command. */
	public void appendParameter(String name, Object value) {
		PropertyValue parameter = new PropertyValue();
		parameter.Name = name;
		parameter.Value = value;
		parameters.add(parameter);
	}

	/**
	 * Registers the listener for the command's status on the frame.
	 * 
	 * @return the dispatch it listens to, null when the frame offers none
	 */
	public XDispatch addStatusListener(RemoteOfficeFrame frame, XStatusListener listener, XDispatchProvider provider) {
		URL url = new URL();
		url.Complete = getStatusURL();
		// The dispatch is looked up under the status URL, and null is returned when the frame has
		// none.
		XDispatch dispatch = frame.queryDispatch(url);
		if (dispatch != null)
			dispatch.addStatusListener(listener, url);
		return dispatch;
	}

	public void removeStatusListener(RemoteOfficeFrame frame, XStatusListener listener, XDispatchProvider provider) {
		URL url = new URL();
		url.Complete = getStatusURL();
		// Removal queries the dispatch again with the same status URL, so it reaches the dispatch
		// the listener was added to.
		XDispatch dispatch = frame.queryDispatch(url);
		if (dispatch != null)
			dispatch.removeStatusListener(listener, url);
	}
}
