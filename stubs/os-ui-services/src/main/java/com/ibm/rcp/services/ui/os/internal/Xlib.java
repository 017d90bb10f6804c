// Stand-in part of the platform's OS UI services: the X11 calls (through JNA) on a display connection of its own.
// X errors of that connection (a window gone meanwhile) are noted and do not end the program; errors of other
// connections go to the handler that was installed before.
package com.ibm.rcp.services.ui.os.internal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.platform.unix.X11;
import com.sun.jna.platform.unix.X11.Atom;
import com.sun.jna.platform.unix.X11.AtomByReference;
import com.sun.jna.platform.unix.X11.Display;
import com.sun.jna.platform.unix.X11.Window;
import com.sun.jna.platform.unix.X11.WindowByReference;
import com.sun.jna.platform.unix.X11.XErrorEvent;
import com.sun.jna.platform.unix.X11.XErrorHandler;
import com.sun.jna.platform.unix.X11.XWindowAttributes;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;

public class Xlib {

	private static final X11 x11 = X11.INSTANCE;
	private static Display display;
	private static XErrorHandler previous;
	private static XErrorHandler handler;
	private static volatile int lastError;

	private static synchronized Display display() {
		if (display == null) {
			display = x11.XOpenDisplay(null);
			if (display == null)
				throw new IllegalStateException("No X display: " + System.getenv("DISPLAY")); //$NON-NLS-1$ //$NON-NLS-2$
			handler = new XErrorHandler() {
				public int apply(Display d, XErrorEvent e) {
					if (display != null && display.equals(d)) {
						lastError = e.error_code;
						return 0;
					}
					return previous != null ? previous.apply(d, e) : 0;
				}
			};
			previous = x11.XSetErrorHandler(handler);
		}
		return display;
	}

	/** The property of the window as bytes (null when it has none). */
	private static byte[] property(Display d, long window, String name, Atom type) {
		AtomByReference actualType = new AtomByReference();
		IntByReference format = new IntByReference();
		NativeLongByReference items = new NativeLongByReference();
		NativeLongByReference after = new NativeLongByReference();
		PointerByReference value = new PointerByReference();
		Atom atom = x11.XInternAtom(d, name, false);
		if (x11.XGetWindowProperty(d, new Window(window), atom, new NativeLong(0), new NativeLong(4096), false, type, actualType,
				format, items, after, value) != 0 || value.getValue() == null)
			return null;
		try {
			long n = items.getValue().longValue();
			if (n == 0)
				return null;
			int size = format.getValue() == 32 ? Native.LONG_SIZE : format.getValue() / 8;
			return value.getValue().getByteArray(0, (int) (n * size));
		} finally {
			x11.XFree(value.getValue());
		}
	}

	private static final class Native {
		static final int LONG_SIZE = com.sun.jna.Native.LONG_SIZE;
	}

	/** The windows of the desktop: the window manager's client list, else the root window's children. */
	public static synchronized long[] topLevelWindows() {
		Display d = display();
		Window root = x11.XDefaultRootWindow(d);
		byte[] clients = property(d, root.longValue(), "_NET_CLIENT_LIST", X11.XA_WINDOW); //$NON-NLS-1$
		if (clients != null) {
			long[] ids = new long[clients.length / Native.LONG_SIZE];
			java.nio.ByteBuffer.wrap(clients).order(java.nio.ByteOrder.nativeOrder()).asLongBuffer().get(ids);
			return ids;
		}
		WindowByReference rootReturn = new WindowByReference();
		WindowByReference parentReturn = new WindowByReference();
		PointerByReference children = new PointerByReference();
		IntByReference count = new IntByReference();
		if (x11.XQueryTree(d, root, rootReturn, parentReturn, children, count) == 0)
			return new long[0];
		List<Long> shown = new ArrayList<Long>();
		Pointer p = children.getValue();
		if (p != null) {
			long[] ids = p.getLongArray(0, count.getValue());
			x11.XFree(p);
			XWindowAttributes attributes = new XWindowAttributes();
			for (long id : ids) {
				lastError = 0;
				if (x11.XGetWindowAttributes(d, new Window(id), attributes) != 0 && lastError == 0 && !attributes.override_redirect
						&& attributes.map_state == X11.IsViewable)
					shown.add(Long.valueOf(id));
			}
		}
		long[] result = new long[shown.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = shown.get(i).longValue();
		return result;
	}

	/** The title of the window (its _NET_WM_NAME, else WM_NAME), or null. */
	public static synchronized String getTitle(long window) {
		Display d = display();
		lastError = 0;
		byte[] name = property(d, window, "_NET_WM_NAME", x11.XInternAtom(d, "UTF8_STRING", false)); //$NON-NLS-1$ //$NON-NLS-2$
		if (name != null && lastError == 0)
			return new String(name, StandardCharsets.UTF_8);
		PointerByReference wmName = new PointerByReference();
		lastError = 0;
		if (x11.XFetchName(d, new Window(window), wmName) != 0 && lastError == 0 && wmName.getValue() != null) {
			String title = wmName.getValue().getString(0);
			x11.XFree(wmName.getValue());
			return title;
		}
		return null;
	}

	/** The process id the window's client gives (_NET_WM_PID), or -1. */
	public static synchronized long getPid(long window) {
		byte[] pid = property(display(), window, "_NET_WM_PID", X11.XA_CARDINAL); //$NON-NLS-1$
		return pid == null ? -1 : java.nio.ByteBuffer.wrap(pid).order(java.nio.ByteOrder.nativeOrder()).getLong();
	}

	public static synchronized boolean exists(long window) {
		Display d = display();
		lastError = 0;
		int status = x11.XGetWindowAttributes(d, new Window(window), new XWindowAttributes());
		x11.XSync(d, false);
		return status != 0 && lastError == 0;
	}

	public static synchronized void mapRaised(long window) {
		Display d = display();
		x11.XMapRaised(d, new Window(window));
		x11.XFlush(d);
	}

	/** Destroys the window; its client loses it at once. */
	public static synchronized void destroy(long window) {
		Display d = display();
		x11.XDestroyWindow(d, new Window(window));
		x11.XSync(d, false);
	}
}
