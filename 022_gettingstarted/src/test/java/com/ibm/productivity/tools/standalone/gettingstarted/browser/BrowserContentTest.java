/*
 * Starts its own Xvfb and an OSGi framework from target/osgi-test, starts the service bundle and
 * registers a proxy EditorService at the highest ranking, so lookups pick it over any other. All
 * product and SWT classes are reached by reflection through the framework's bundle loaders,
 * because the same classes from the test's own loader would be different types. Each test clears
 * the shared call record and then asks the page's handler about links.
 */
package com.ibm.productivity.tools.standalone.gettingstarted.browser;

import office.client.testing.Osgi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Constants;

/**
 * What the getting-started page does with a link it is asked to follow (BrowserContent's location handler), in an
 * OSGi framework without a workbench, on an Xvfb of its own (the display the build gives the tests). The editor
 * service that would open documents is one of the test's, recording what it is asked.
 */
public class BrowserContentTest {

	private static Process xvfb;
	private static Osgi osgi;
	private static Object shell;
	/**
	 * Filled by the proxy and read by the tests; each test clears it first because the proxy lives
	 * for the whole class.
	 */
	private static final List<String> editorCalls = new ArrayList<>();

	@BeforeClass
	public static void start() throws Exception {
		String display = System.getenv("DISPLAY");
		xvfb = new ProcessBuilder("Xvfb", display, "-nolisten", "tcp").redirectErrorStream(true)
				.redirectOutput(new File("target/xvfb.log")).start();
		File socket = new File("/tmp/.X11-unix/X" + display.substring(1));
		// Waits up to about 10 seconds for the display's socket, then goes on regardless.
		for (int i = 0; i < 100 && !socket.exists(); i++)
			Thread.sleep(100);
		osgi = new Osgi("target/osgi-test");
		org.osgi.framework.Bundle services = null;
		for (org.osgi.framework.Bundle b : osgi.framework.getBundleContext().getBundles())
			if ("com.ibm.productivity.tools.service".equals(b.getSymbolicName()))
				services = b;
		// services stays null when no bundle has that symbolic name, and then fails here.
		services.start();
		Class<?> service = services.loadClass("com.ibm.productivity.tools.service.EditorService");
		// Records each call as its method name plus the type or uri of its Map argument; for
		// example create(null, {type=document}) becomes "create document". Every method the page
		// calls is expected to take that Map second.
		Object editors = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service }, (proxy, method, args) -> {
			Map<?, ?> props = (Map<?, ?>) args[1];
			editorCalls.add(method.getName() + " " + (props.containsKey("type") ? props.get("type") : props.get("uri")));
			return null;
		});
		Hashtable<String, Object> ranking = new Hashtable<>();
		// OSGi picks the highest ranking when several services share a name, so this proxy wins.
		ranking.put(Constants.SERVICE_RANKING, Integer.MAX_VALUE);
		services.getBundleContext().registerService(service.getName(), editors, ranking);
		// Display.getDefault creates the display on this thread, so later SWT calls must come from
		// it.
		Object d = osgi.call(null, "org.eclipse.swt.widgets.Display", "getDefault");
		shell = osgi.bundle.loadClass("org.eclipse.swt.widgets.Shell").getConstructor(d.getClass()).newInstance(d);
	}

	@AfterClass
	public static void stop() throws Exception {
		if (osgi != null)
			osgi.stop();
		xvfb.destroy();
	}

	/** Asks the page's location handler about a link, as the browser does; returns whether the browser may go there. */
	private static boolean follow(String location) throws Exception {
		Class<?> widget = osgi.bundle.loadClass("org.eclipse.swt.widgets.Widget");
		// Builds the event as the browser would: an SWT LocationEvent on the shell, with its
		// location set, wrapped in the browser service's LocationEvent.
		Object swtEvent = osgi.bundle.loadClass("org.eclipse.swt.browser.LocationEvent").getConstructor(widget).newInstance(shell);
		swtEvent.getClass().getField("location").set(swtEvent, location);
		Class<?> eventClass = osgi.bundle.loadClass("com.ibm.rcp.browser.service.LocationEvent");
		Object event = eventClass.getConstructor(swtEvent.getClass()).newInstance(swtEvent);
		Class<?> contentClass = osgi.bundle.loadClass(BrowserContent.class.getName());
		Constructor<?> c = contentClass.getConstructor(osgi.bundle.loadClass("org.eclipse.swt.widgets.Composite"), String.class);
		// A fresh BrowserContent is made for each link, with file:/start/index.html as its start
		// page.
		Object content = c.newInstance(shell, "file:/start/index.html");
		// handleChanging is not public, so it is made accessible.
		Method handle = contentClass.getDeclaredMethod("handleChanging", eventClass);
		handle.setAccessible(true);
		handle.invoke(content, event);
		// false means the browser stays where it is.
		return (Boolean) eventClass.getMethod("getDoit").invoke(event);
	}

	@Test
	public void theCreateLinksCreateANewDocumentOfTheirType() throws Exception {
		editorCalls.clear();

		// Each create link is consumed (the browser stays put) and becomes one create call of its
		// type, in the order asked.
		assertFalse(follow("http://symphony.standalone.gettingstarted/document"));
		assertFalse(follow("http://symphony.standalone.gettingstarted/spreadsheet"));
		assertFalse(follow("http://symphony.standalone.gettingstarted/presentation"));

		assertEquals(List.of("create document", "create spreadsheet", "create presentation"), editorCalls);
	}

	@Test
	public void otherWebLinksGoToTheBrowserLauncher() throws Exception {
		List<LogRecord> records = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				records.add(record);
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger logger = Logger.getLogger("com.ibm.rcp.ui.browser.launcher");
		logger.addHandler(handler);
		editorCalls.clear();
		try {
			// the preference takes the embedded browser, which needs a workbench window: the launcher says so
			assertFalse(follow("http://localhost:9/news.html"));
			// An unknown path on the page's own host goes to the launcher as well, which gives the
			// second record.
			assertFalse(follow("http://symphony.standalone.gettingstarted/unknown"));
		} finally {
			logger.removeHandler(handler);
		}

		assertEquals(List.of(), editorCalls);
		// Two records, one per link; only the first record's level and message are checked.
		assertEquals(2, records.size());
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertTrue(records.get(0).getMessage(), records.get(0).getMessage().contains("embedded browser"));
	}

	@Test
	public void linksOfOtherProtocolsAreDropped() throws Exception {
		editorCalls.clear();

		// An https link and a string that is not a URL are dropped: the browser stays put and no
		// editor is asked.
		assertFalse(follow("https://localhost:9/news.html"));
		assertFalse(follow("no location"));

		assertEquals(List.of(), editorCalls);
	}
}
