/*
 * Starts an Xvfb server on the display named by DISPLAY, waits for its socket, and then boots the
 * embedded framework, so both tests share one X server and one Osgi instance. The tests reach the
 * launcher classes only by reflection through the host bundle, because those classes live in the
 * framework's class loaders and not in the test class path. One test reads a contribution item's
 * command parameters and its visibility per platform. The other launches xev twice through the
 * handler and hides the window between launches. It then uses direct Xlib queries (JNA) to check
 * that the same window was mapped again. stop() shuts the framework first, then leftover xev
 * processes, then Xvfb.
 */
package com.ibm.rcp.ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.jna.platform.unix.X11;

/**
 * Native-program launcher items in an OSGi framework (no workbench) on an X server of their own (Xvfb on the
 * display the build gives the tests): the item's command parameters, and a tracked program that is launched once
 * and brought back on the second launch. The program is xev (Debian package x11-utils), titled "Event Tester".
 */
public class NativeProgramLauncherTest {

	private static Process xvfb;
	private static Osgi osgi;

	@BeforeClass
	public static void start() throws Exception {
		String display = System.getenv("DISPLAY");
		xvfb = new ProcessBuilder("Xvfb", display, "-nolisten", "tcp").redirectErrorStream(true)
				.redirectOutput(new File("target/xvfb.log")).start();
		// A DISPLAY of ":99" gives "99" and the socket /tmp/.X11-unix/X99; the loop polls for up
		// to 100 × 100 ms, about 10 s, and then goes on whether or not the socket appeared.
		File socket = new File("/tmp/.X11-unix/X" + display.substring(1));
		for (int i = 0; i < 100 && !socket.exists(); i++)
			Thread.sleep(100);
		osgi = new Osgi("target/osgi-test");
	}

	@AfterClass
	public static void stop() throws Exception {
		if (osgi != null)
			osgi.stop();
		// Programs the launcher started are children of this JVM and outlive the framework, so
		// every descendant whose command ends in "xev" is destroyed before the X server goes away.
		ProcessHandle.current().descendants().filter(p -> p.info().command().orElse("").endsWith("xev")).forEach(ProcessHandle::destroy);
		xvfb.destroy();
	}

	private Object newInstance(String className) throws Exception {
		// The class is loaded through the host bundle so that it is the framework's copy;
		// setAccessible lets non-public no-argument constructors be used.
		Constructor<?> c = osgi.bundle.loadClass(className).getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	private void execute(Object handler, Map<String, String> parameters) throws Exception {
		Class<?> commandClass = osgi.bundle.loadClass("org.eclipse.core.commands.Command");
		// The event carries only the parameter map; the command, trigger and application context
		// are null, and the handler must read nothing else from it.
		Object event = osgi.bundle.loadClass("org.eclipse.core.commands.ExecutionEvent")
				.getConstructor(commandClass, Map.class, Object.class, Object.class).newInstance(null, parameters, null, null);
		osgi.call(handler, null, "execute", event);
	}

	private static long[] windowsTitled(String title) throws Exception {
		X11 x = X11.INSTANCE;
		X11.Display d = x.XOpenDisplay(null);
		try {
			X11.WindowByReference root = new X11.WindowByReference(), parent = new X11.WindowByReference();
			com.sun.jna.ptr.PointerByReference children = new com.sun.jna.ptr.PointerByReference();
			com.sun.jna.ptr.IntByReference n = new com.sun.jna.ptr.IntByReference();
			// Only top-level windows (children of the root) are listed. Each returned id is a
			// Window read as a 64-bit long, and when n is 0 the children pointer is not read at
			// all.
			x.XQueryTree(d, x.XDefaultRootWindow(d), root, parent, children, n);
			long[] ids = n.getValue() == 0 ? new long[0] : children.getValue().getLongArray(0, n.getValue());
			return java.util.Arrays.stream(ids).filter(id -> {
				com.sun.jna.ptr.PointerByReference name = new com.sun.jna.ptr.PointerByReference();
				// A window counts only when XFetchName succeeds and returns a name equal to the
				// title. Every call opens and closes its own display connection.
				return x.XFetchName(d, new X11.Window(id), name) != 0 && name.getValue() != null && title.equals(name.getValue().getString(0));
			}).toArray();
		} finally {
			x.XCloseDisplay(d);
		}
	}

	private static boolean viewable(long window) {
		X11 x = X11.INSTANCE;
		X11.Display d = x.XOpenDisplay(null);
		try {
			X11.XWindowAttributes attributes = new X11.XWindowAttributes();
			x.XGetWindowAttributes(d, new X11.Window(window), attributes);
			// IsViewable needs the window and all its ancestors to be mapped, so an unmapped
			// top-level window reads as not viewable.
			return attributes.map_state == X11.IsViewable;
		} finally {
			x.XCloseDisplay(d);
		}
	}

	private static void hide(long window) {
		X11 x = X11.INSTANCE;
		X11.Display d = x.XOpenDisplay(null);
		x.XUnmapWindow(d, new X11.Window(window));
		// Closing the connection flushes the unmap request, so the window is unmapped by the time
		// hide returns.
		x.XCloseDisplay(d);
	}

	private static long[] waitForWindows(String title, int count) throws Exception {
		long[] found = new long[0];
		// Polls up to 100 times, sleeping 100 ms before each look, and stops as soon as exactly
		// count windows are found. On a timeout it returns the last result, so the caller's length
		// assertion reports the miss.
		for (int i = 0; i < 100 && found.length != count; i++) {
			Thread.sleep(100);
			found = windowsTitled(title);
		}
		return found;
	}

	@Test
	public void theItemGivesItsCommandParametersAndShowsOnItsPlatformOnly() throws Exception {
		// no workbench runs here to define the items' command: the handler is taken as set
		Field handler = osgi.bundle.loadClass("com.ibm.rcp.ui.launcher.NativeProgramLauncherContributionItem").getDeclaredField("nativeLauncherItemHandler");
		handler.setAccessible(true);
		// The field is static, so the target is null; the handler has to be in place before the
		// item is built.
		handler.set(null, newInstance("com.ibm.rcp.ui.launcher.NativeProgramLauncherItemHandler"));
		Object item = newInstance("com.ibm.rcp.ui.launcher.NativeProgramLauncherContributionItem");
		osgi.call(item, null, "setProgramCommand", "/usr/bin/xev");
		osgi.call(item, null, "setTrack", "true");

		// Each element of the result has a parameter and a value, and the parameter's id is read
		// through IParameter, which is named because getId is declared there. The map then
		// compares independent of order.
		Object[] parameters = (Object[]) osgi.call(item, null, "getParameters");
		Map<String, String> byId = new HashMap<>();
		for (Object p : parameters)
			byId.put((String) osgi.call(osgi.call(p, null, "getParameter"), "org.eclipse.core.commands.IParameter", "getId"),
					(String) osgi.call(p, null, "getValue"));
		assertEquals(Map.of("programCommand", "/usr/bin/xev", "track", "true"), byId);
		// The item shows on the platform the tests run on, and naming win32 as its platform hides
		// it.
		assertTrue((Boolean) osgi.call(item, null, "isVisible"));
		osgi.call(item, null, "setPlatform", "win32");
		assertFalse((Boolean) osgi.call(item, null, "isVisible"));
	}

	@Test
	public void aTrackedProgramIsBroughtBackInsteadOfStartedAgain() throws Exception {
		// Only creating the listener matters here, because that starts the window watcher the
		// handler consults; the instance itself is not kept.
		newInstance("com.ibm.rcp.ui.launcher.NativeProgramLauncherWindowListener");
		Object handler = newInstance("com.ibm.rcp.ui.launcher.NativeProgramLauncherItemHandler");
		Map<String, String> parameters = Map.of("programCommand", "xev", "track", "true");
		Thread.sleep(500); // the window watcher has seen the windows that were there before

		execute(handler, parameters);
		long[] windows = waitForWindows("Event Tester", 1);
		assertEquals(1, windows.length);
		Thread.sleep(1000); // the watcher tells the launcher of the new window
		hide(windows[0]);
		// Checks that the unmap took effect, so the later viewable check can only pass if the
		// second launch remapped the window.
		assertFalse(viewable(windows[0]));
		Thread.sleep(1000); // the watcher has seen the window hidden

		execute(handler, parameters);
		Thread.sleep(1000);
		assertTrue(viewable(windows[0]));
		// Still exactly one "Event Tester" window, which shows the second launch started no second
		// xev.
		assertEquals(1, windowsTitled("Event Tester").length);
	}
}
