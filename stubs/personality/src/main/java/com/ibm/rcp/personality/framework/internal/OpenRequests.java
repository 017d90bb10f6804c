// Stand-in part of the platform's personality framework: hands the arguments of a second start of the
// program to the running program. The running program listens on a loopback socket whose port it writes
// into its instance area; a request is delivered on the UI thread to the main window, which is brought to
// the front, and posted as OSGi event TOPIC with properties "args" (String[]) and "window" (IWorkbenchWindow).
package com.ibm.rcp.personality.framework.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ILog;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.service.event.Event;

public class OpenRequests implements Runnable {

	/** Topic of the OSGi event that carries a second start's arguments. */
	public static final String TOPIC = "com/ibm/rcp/personality/framework/OPEN"; //$NON-NLS-1$

	private final ServerSocket server;
	private final Display display;
	private final File portFile;

	private OpenRequests(ServerSocket server, Display display, File portFile) {
		this.server = server;
		this.display = display;
		this.portFile = portFile;
	}

	private static File portFile(Location instance) {
		return new File(instance.getURL().getFile(), ".metadata/.plugins/com.ibm.rcp.personality.framework/open.port"); //$NON-NLS-1$
	}

	/** Starts listening for the arguments of later starts; null when that is not possible. */
	static OpenRequests listen(Location instance, Display display) {
		try {
			File file = portFile(instance);
			file.getParentFile().mkdirs();
			ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
			Files.writeString(file.toPath(), Integer.toString(server.getLocalPort()));
			OpenRequests requests = new OpenRequests(server, display, file);
			Thread thread = new Thread(requests, "Open requests"); //$NON-NLS-1$
			thread.setDaemon(true);
			thread.start();
			return requests;
		} catch (IOException e) {
			ILog.of(OpenRequests.class).error("Second starts cannot reach this program", e); //$NON-NLS-1$
			return null;
		}
	}

	/** Sends the arguments to the running program; true when it took them. */
	static boolean send(Location instance, String[] args) {
		try {
			int port = Integer.parseInt(Files.readString(portFile(instance).toPath()).trim());
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				for (String arg : args)
					out.write(arg.replace('\n', ' ') + "\n"); //$NON-NLS-1$
				out.write("\n"); //$NON-NLS-1$
				out.flush();
				socket.shutdownOutput();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				return "OK".equals(in.readLine()); //$NON-NLS-1$
			}
		} catch (IOException | NumberFormatException e) {
			ILog.of(OpenRequests.class).error("The running program cannot be reached", e); //$NON-NLS-1$
			return false;
		}
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				List<String> args = new ArrayList<>();
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
					args.add(line);
				final String[] received = args.toArray(new String[0]);
				if (display.isDisposed())
					return;
				display.asyncExec(() -> deliver(received));
				Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				out.write("OK\n"); //$NON-NLS-1$
				out.flush();
			} catch (IOException e) {
				if (!server.isClosed())
					ILog.of(OpenRequests.class).error("An open request failed", e); //$NON-NLS-1$
			}
		}
	}

	private static void deliver(String[] args) {
		IWorkbenchWindow window = Personalities.getMainWindow();
		Personalities.log("Open request received: " + Arrays.toString(args)); //$NON-NLS-1$
		if (window != null && window.getShell() != null && !window.getShell().isDisposed()) {
			Shell shell = window.getShell();
			shell.setMinimized(false);
			shell.forceActive();
		}
		Map<String, Object> properties = new HashMap<>();
		properties.put("args", args); //$NON-NLS-1$
		if (window != null)
			properties.put("window", window); //$NON-NLS-1$
		Activator.sendEvent(new Event(TOPIC, properties));
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
			// closing anyway
		}
		portFile.delete();
	}
}
