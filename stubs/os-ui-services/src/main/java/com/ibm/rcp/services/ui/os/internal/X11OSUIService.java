// Stand-in for the platform's OSUIService on X11: lists the desktop's titled top-level windows, tells listeners
// about windows that open (appear) or close (are destroyed) (it polls the window list while it has listeners), starts programs of launch
// contexts, and finds program icons in the desktop's icon folders.
package com.ibm.rcp.services.ui.os.internal;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import com.ibm.rcp.services.os.LaunchContext;
import com.ibm.rcp.services.ui.os.NativeWindow;
import com.ibm.rcp.services.ui.os.NativeWindowEvent;
import com.ibm.rcp.services.ui.os.NativeWindowListener;
import com.ibm.rcp.services.ui.os.OSUIService;

public class X11OSUIService implements OSUIService {

	private static final String[] ICON_DIRS = { "/usr/share/icons/hicolor/48x48/apps", "/usr/share/icons/hicolor/32x32/apps", //$NON-NLS-1$ //$NON-NLS-2$
			"/usr/share/icons/hicolor/16x16/apps", "/usr/share/pixmaps" }; //$NON-NLS-1$ //$NON-NLS-2$
	private static final long POLL_MILLIS = 300;

	private final List<NativeWindowListener> listeners = new ArrayList<NativeWindowListener>();
	private Thread watcher;

	public NativeWindow[] getNativeWindows() {
		List<NativeWindow> windows = new ArrayList<NativeWindow>();
		for (long id : Xlib.topLevelWindows()) {
			NativeWindow w = new NativeWindow(id);
			if (w.getTitle() != null)
				windows.add(w);
		}
		return windows.toArray(new NativeWindow[windows.size()]);
	}

	public Job launch(final LaunchContext context, boolean user) {
		Job job = new Job("Launching " + context.getCommand()) { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ProcessBuilder builder = new ProcessBuilder(context.getCommandLine());
					if (context.getWorkingDirectory() != null && context.getWorkingDirectory().length() > 0)
						builder.directory(new File(context.getWorkingDirectory()));
					if (context.getEnvironment() != null)
						context.getEnvironment().applyTo(builder.environment());
					builder.redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD);
					builder.start();
					return Status.OK_STATUS;
				} catch (Exception e) {
					return new Status(IStatus.ERROR, "com.ibm.rcp.services.ui.os", "Cannot launch " + context.getCommand(), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		};
		job.setUser(user);
		return job;
	}

	public Image getExecutableIconImage(String command) {
		if (command == null)
			return null;
		List<String> line = new LaunchContext(command).getCommandLine();
		if (line.isEmpty())
			return null;
		String name = new File(line.get(0)).getName();
		for (String dir : ICON_DIRS) {
			for (String ext : new String[] { ".png", ".xpm" }) { //$NON-NLS-1$ //$NON-NLS-2$
				File icon = new File(dir, name + ext);
				if (icon.isFile() && Display.getCurrent() != null)
					return new Image(Display.getCurrent(), icon.getPath());
			}
		}
		return null;
	}

	public synchronized void addNativeWindowListener(NativeWindowListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
		if (watcher == null) {
			watcher = new Thread(this::watch, "Native window watcher"); //$NON-NLS-1$
			watcher.setDaemon(true);
			watcher.start();
		}
	}

	public synchronized void removeNativeWindowListener(NativeWindowListener listener) {
		listeners.remove(listener);
	}

	private void watch() {
		Set<NativeWindow> known = new HashSet<NativeWindow>(List.of(getNativeWindows()));
		while (true) {
			NativeWindowListener[] all;
			synchronized (this) {
				if (listeners.isEmpty()) {
					watcher = null;
					return;
				}
				all = listeners.toArray(new NativeWindowListener[listeners.size()]);
			}
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
			Set<NativeWindow> now = new HashSet<NativeWindow>(List.of(getNativeWindows()));
			long self = ProcessHandle.current().pid();
			for (NativeWindow w : now)
				if (!known.contains(w) && Xlib.getPid(w.getHandle()) != self)
					fire(all, new NativeWindowEvent(NativeWindowEvent.OPENED, w));
			// a window that is only hidden (or put into another window) is not closed
			Set<NativeWindow> next = new HashSet<NativeWindow>(now);
			for (NativeWindow w : known)
				if (!now.contains(w)) {
					if (w.exists())
						next.add(w);
					else
						fire(all, new NativeWindowEvent(NativeWindowEvent.CLOSED, w));
				}
			known = next;
		}
	}

	private static void fire(NativeWindowListener[] listeners, NativeWindowEvent event) {
		for (NativeWindowListener l : listeners)
			l.nativeWindowChanged(event);
	}
}
