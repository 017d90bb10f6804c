/*
 * Starts one OSGi framework per class through the Osgi helper and reaches the launcher classes by
 * name and reflection. A logging handler attached to both launcher package loggers collects the
 * records of each test, and the tests tell which path ran by the source method names of those
 * records. The USE_EMBEDDED_BROWSER preference in the plug-in's instance scope selects the path.
 * The single sign-on test runs a local HTTP server that sets a cookie only for the right basic
 * credentials, and counts every request it gets.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import office.client.testing.Osgi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The browser launcher in an OSGi framework without a workbench: which browser launchURLasDefault takes by the
 * preference, and the single sign-on cookie cache filled from an account's server on this machine.
 */
public class BrowserLauncherTest {

	private static final String PLUGIN = "com.ibm.rcp.ui.browser.launcher";
	private static Osgi osgi;
	/**
	 * JUnit creates a new instance for each test, so this list starts empty and holds only the
	 * current test's records.
	 */
	private final List<LogRecord> records = new ArrayList<>();
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			records.add(record);
		}
		public void flush() {
		}
		public void close() {
		}
	};

	@BeforeClass
	public static void startOsgi() throws Exception {
		osgi = new Osgi("target/osgi-test");
	}

	@AfterClass
	public static void stopOsgi() throws Exception {
		osgi.stop();
	}

	@Before
	public void listen() {
		// Both loggers are watched because BrowserLogging logs to the logger named by the package
		// it is given, and records come from either package.
		Logger.getLogger("com.ibm.rcp.ui.browser.launcher").addHandler(handler);
		Logger.getLogger("com.ibm.rcp.ui.internal.browser.launcher").addHandler(handler);
	}

	@After
	public void unlisten() {
		// Loggers are global, so the handler of a finished test would otherwise go on collecting
		// records.
		Logger.getLogger("com.ibm.rcp.ui.browser.launcher").removeHandler(handler);
		Logger.getLogger("com.ibm.rcp.ui.internal.browser.launcher").removeHandler(handler);
	}

	private void useEmbeddedBrowser(boolean embedded) throws Exception {
		// INSTANCE is read from the framework's own InstanceScope class, so the node is the one
		// the launcher bundle reads.
		Object scope = osgi.bundle.loadClass("org.eclipse.core.runtime.preferences.InstanceScope").getField("INSTANCE").get(null);
		Object node = osgi.call(scope, null, "getNode", PLUGIN);
		osgi.call(node, "org.osgi.service.prefs.Preferences", "putBoolean", "USE_EMBEDDED_BROWSER", embedded);
	}

	private boolean launchURLasDefault(String url) throws Exception {
		Object launcher = osgi.call(null, "com.ibm.rcp.ui.browser.launcher.BrowserLauncher", "getLauncher");
		return (Boolean) osgi.call(launcher, null, "launchURLasDefault", url);
	}

	/**
	 * Returns the first record from the named method, or null; since records holds only this
	 * test's output, null shows that the method logged nothing.
	 */
	private LogRecord record(String method) {
		for (LogRecord r : records)
			if (method.equals(r.getSourceMethodName()))
				return r;
		return null;
	}

	@Test
	public void theExternalBrowserPreferenceSendsTheUrlToTheSystemsBrowser() throws Exception {
		useEmbeddedBrowser(false);

		// The launch counts as a success even though no browser opens.
		assertTrue(launchURLasDefault("http://localhost:9/start.html"));

		// this machine has no web browser: the external launcher says so for the URL
		LogRecord launch = record("launch");
		assertEquals(ExternalBrowser.class.getName(), launch.getSourceClassName());
		assertTrue(launch.getMessage(), launch.getMessage().contains("http://localhost:9/start.html"));
		// No record from launchURLasDefault itself, so the external path raised no failure.
		assertEquals(null, record("launchURLasDefault"));
	}

	@Test
	public void theEmbeddedBrowserPreferenceNeedsAWorkbenchWindow() throws Exception {
		useEmbeddedBrowser(true);

		// Without a workbench window the embedded path fails: false is returned,
		// launchURLasDefault logs a SEVERE record, and ExternalBrowser logs no launch.
		assertFalse(launchURLasDefault("http://localhost:9/start.html"));

		assertEquals(null, record("launch"));
		LogRecord failure = record("launchURLasDefault");
		assertEquals(Level.SEVERE, failure.getLevel());
		assertTrue(failure.getMessage(), failure.getMessage().contains("embedded browser"));
	}

	@Test
	public void ssoCookiesOfTheAccountsServerAreCachedForTheBaseUrl() throws Exception {
		// A one-element array, so the handler lambda can increment a count that the test reads
		// afterwards.
		int[] logins = new int[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			logins[0]++;
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			if (auth != null && auth.equals("Basic " + java.util.Base64.getEncoder().encodeToString("ann:secret".getBytes()))) {
				// A 204 response carries only the cookie header and no body.
				exchange.getResponseHeaders().add("Set-Cookie", "LtpaToken=t0k3n; Path=/");
				exchange.sendResponseHeaders(204, -1);
			} else {
				exchange.sendResponseHeaders(401, -1);
			}
			exchange.close();
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			Object manager = osgi.call(null, "com.ibm.rcp.accounts.AccountsManagerFactory", "getAccountsManager");
			Object account = osgi.call(manager, null, "newAccount", "sso");
			osgi.call(account, null, "setProperty", "server", base + "/portal/");
			osgi.call(account, null, "setProperty", "username", "ann");
			osgi.call(osgi.call(account, null, "getLoginContext"), "com.ibm.rcp.security.auth.service.ILoginContextService", "setPassword", "secret");
			String sso = "com.ibm.rcp.ui.internal.browser.launcher.sso.BrowserSSOUtil";
			// The cache is initialised before the account is added, so the account has to reach it
			// after initialisation.
			osgi.call(null, sso, "initAccountCache");
			osgi.call(manager, null, "addAccount", account);

			// The page lies under the account's server path, so the update logs in with ann's
			// credentials and stores the returned cookie.
			assertTrue((Boolean) osgi.call(null, sso, "updateCookieToCache", base + "/portal/news/today.html"));
			Object cache = osgi.call(null, sso, "getSSOCookieCache", base + "/other/page.html");
			// A page outside /portal/ finds the same cache, as it is keyed by scheme, host and
			// port only; the cookie's Path attribute is dropped from the stored string.
			assertEquals(List.of("LtpaToken=t0k3n"), osgi.call(cache, null, "getCookieStringList"));
			assertEquals(base, osgi.call(cache, null, "getBaseURL"));

			// a second page of the server takes the cached cookies without another login
			assertTrue((Boolean) osgi.call(null, sso, "updateCookieToCache", base + "/portal/mail.html"));
			// The second update reuses the cached cookie, so the server still counts a single
			// request.
			assertEquals(1, logins[0]);
		} finally {
			server.stop(0);
		}
	}
}
