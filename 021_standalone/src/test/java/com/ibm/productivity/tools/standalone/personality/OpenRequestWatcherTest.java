/*
 * Calls handleEvent directly, with no framework or workbench, using an event that carries only
 * args. It shows that the listener gets that same array exactly once. The listener is removed in
 * finally because the Launcher is shared by all tests in the JVM.
 */
package com.ibm.productivity.tools.standalone.personality;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.osgi.service.event.Event;

/**
 * The arguments of a later start, handed over by the platform, reach the open listeners of the running
 * program.
 */
public class OpenRequestWatcherTest {

	@Test
	public void laterStartReachesTheOpenListeners() {
		final List<String[]> opened = new ArrayList<String[]>();
		IOpenListener listener = new IOpenListener() {
			public void open(OpenEvent event) {
				opened.add(event.args);
			}
		};
		Launcher.getLauncher().addOpenListener(listener);
		try {
			String[] args = { "-homepage", "-dir", "rtl" };
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put("args", args);
			// The event has no window property, so event.window is null here.
			new OpenRequestWatcher().handleEvent(new Event(OpenRequestWatcher.OPEN_TOPIC, properties));
			assertEquals(1, opened.size());
			assertArrayEquals(args, opened.get(0));
		} finally {
			Launcher.getLauncher().removeOpenListener(listener);
		}
	}
}
