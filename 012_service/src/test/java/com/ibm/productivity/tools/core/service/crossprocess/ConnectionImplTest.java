/*
 * Exercises ConnectionImpl against real processes: a headless office from
 * /usr/lib/libreoffice/program on a free local port, and /bin/sh for the environment check. Each
 * test builds a ConfigurationService proxy with fixed answers, starts the bundle's Activator on a
 * proxy BundleContext that hands out that configuration, and then creates a ConnectionImpl. After
 * every test, all descendant processes of the JVM are destroyed by force, so an office left
 * running by a test doesn't outlive it.
 */
package com.ibm.productivity.tools.core.service.crossprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import com.ibm.productivity.tools.core.service.ConfigurationService;
import com.ibm.productivity.tools.core.service.ConnectListener;
import com.ibm.productivity.tools.core.service.internal.Activator;
import com.sun.star.frame.XDesktop;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;

public class ConnectionImplTest {

	@After
	public void killStartedProcesses() {
		// descendants() covers grandchildren too, not only processes this JVM started directly.
		ProcessHandle.current().descendants().forEach(ProcessHandle::destroyForcibly);
	}

	@Test
	public void startupServiceStartsTheOfficeAndConnectGivesItsServiceFactory() throws Exception {
		int port;
		// Binding to port 0 lets the system choose a free port; the socket is closed at once so
		// the office can bind that port itself.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Each test uses its own profile folder under target, so the two offices never share a
		// user installation.
		String profile = new File("target/office-profile").getAbsoluteFile().toURI().toString();
		// The start parameters make the office accept urp on the chosen port. The UNO URL is given
		// as three parts: connection, protocol and object name. The environment passes HOME and
		// PATH along.
		ConnectionImpl connection = connectionWith(config("/usr/lib/libreoffice/program", "soffice",
				new String[] { "--accept=socket,host=localhost,port=" + port + ";urp;", "--norestore", "--nologo",
						"--nodefault", "--headless", "-env:UserInstallation=" + profile },
				new String[] { "socket,host=localhost,port=" + port, "urp", "StarOffice.ServiceManager" },
				new String[] { "HOME=" + System.getProperty("user.home"), "PATH=" + System.getenv("PATH") }));
		final XMultiServiceFactory[] connected = new XMultiServiceFactory[1];
		// The listener keeps the factory handed to postConnected, which must be the same object
		// that connect returns.
		connection.addConnectListener(new ConnectListener() {
			public void preConnected() {
			}

			public void postConnected(XMultiServiceFactory factory) {
				connected[0] = factory;
			}
		});

		connection.startupService();
		// Waits up to 60 s for the office to listen. On timeout it returns without error, and
		// connect then fails.
		waitForPort(port, 60000);
		XMultiServiceFactory factory = connection.connect();

		assertNotNull(factory);
		assertSame(factory, connected[0]);
		assertTrue(connection.isConnected());
		XDesktop desktop = UnoRuntime.queryInterface(XDesktop.class,
				factory.createInstance("com.sun.star.frame.Desktop"));
		assertNotNull(desktop);
		// Ending the office through its desktop; the @After cleanup would end it otherwise.
		desktop.terminate();
	}

	@Test
	public void connectStartsAnOfficeWithoutHeartbeatAndDisconnectEndsIt() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String profile = new File("target/office-profile-2").getAbsoluteFile().toURI().toString();
		ConnectionImpl connection = connectionWith(config("/usr/lib/libreoffice/program", "soffice",
				new String[] { "--accept=socket,host=localhost,port=" + port + ";urp;", "--norestore", "--nologo",
						"--nodefault", "--headless", "-env:UserInstallation=" + profile },
				new String[] { "socket,host=localhost,port=" + port, "urp", "StarOffice.ServiceManager" },
				new String[] { "HOME=" + System.getProperty("user.home"), "PATH=" + System.getenv("PATH") }));
		// The heartbeat service is registered first. The test then checks that connect alone
		// starts an office and that disconnect ends it.
		Activator.getDefault().registerHeartbeatService();

		assertNotNull(connection.connect());
		connection.disconnect();

		boolean refused = false;
		// Polls every 200 ms for up to 30 s; a refused connection means nothing listens on the
		// port any more.
		for (long end = System.currentTimeMillis() + 30000; !refused && System.currentTimeMillis() < end; Thread.sleep(200)) {
			try (Socket s = new Socket("localhost", port)) {
			} catch (java.io.IOException e) {
				refused = true;
			}
		}
		assertTrue("the started office ended", refused);
	}

	@Test
	public void startedProcessGetsTheConfiguredEnvironmentWithoutLdPreload() throws Exception {
		File out = new File("target/started-env.txt").getAbsoluteFile();
		out.delete();
		// The shell writes both variables, in brackets, to the file. "[][kept]" means LD_PRELOAD
		// reached the process empty and OTHER unchanged. No UNO URL is given, because nothing
		// connects.
		ConnectionImpl connection = connectionWith(config("/bin", "sh",
				new String[] { "-c", "echo \"[$LD_PRELOAD][$OTHER]\" > " + out },
				null, new String[] { "LD_PRELOAD=/lib/libx.so", "OTHER=kept" }));

		connection.startupService();
		// Waits up to 10 s for the file, then 100 ms more, because the redirection creates the
		// file before echo has written its content.
		for (long end = System.currentTimeMillis() + 10000; !out.exists() && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		Thread.sleep(100);

		assertEquals("[][kept]", Files.readString(out.toPath()).trim());
	}

	/** Starts the bundle's Activator on a context that offers the given configuration service. */
	private static ConnectionImpl connectionWith(ConfigurationService config) throws Exception {
		// Only the reference's identity matters; every method of this proxy answers null.
		ServiceReference<?> ref = (ServiceReference<?>) Proxy.newProxyInstance(ConnectionImplTest.class.getClassLoader(),
				new Class[] { ServiceReference.class }, (p, m, a) -> null);
		BundleContext context = (BundleContext) Proxy.newProxyInstance(ConnectionImplTest.class.getClassLoader(),
				new Class[] { BundleContext.class }, (p, m, a) -> {
					if (m.getName().equals("getServiceReference"))
						return ref;
					// getService hands out the configuration, and every other method answers null.
					return m.getName().equals("getService") ? config : null;
				});
		new Activator().start(context);
		// Created only after the Activator has started on the proxy context.
		return new ConnectionImpl();
	}

	private static ConfigurationService config(String path, String exec, String[] params, String[] unoUrl,
			String[] env) {
		return (ConfigurationService) Proxy.newProxyInstance(ConnectionImplTest.class.getClassLoader(),
				new Class[] { ConfigurationService.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getApplicationPath": return path;
					case "getExecFileName": return exec;
					case "getStartServiceParameter": return params;
					case "getConnectionUNOUrl": return unoUrl;
					case "getSystemEnvironments": return env;
					case "getIdentifier": return "test";
					case "getStartupTime": return 60;
					default: return null;
					}
				});
	}

	private static void waitForPort(int port, long millis) throws InterruptedException {
		// Retries every 200 ms; the sleep runs after each refused attempt until the deadline
		// passes.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(200)) {
			try (Socket s = new Socket("localhost", port)) {
				return;
			} catch (java.io.IOException notYet) {
			}
		}
	}
}
