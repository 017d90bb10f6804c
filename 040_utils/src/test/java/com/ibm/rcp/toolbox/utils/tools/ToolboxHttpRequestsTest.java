/*
 * Before each test, starts an HttpServer on a free local port that accepts only basic
 * authentication for one user and records every Authorization header it receives.
 * getHttpInputStreamWithProgress is then called with and without a stored account named localhost,
 * and the account store is checked afterwards. After each test the server stops and any localhost
 * account is removed, so an account that one test stores cannot answer the next.
 */
package com.ibm.rcp.toolbox.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.toolbox.utils.Activator;
import com.sun.net.httpserver.HttpServer;

/** Toolbox HTTP fetches against a server on this machine that wants basic authentication (user tom, password pw). */
public class ToolboxHttpRequestsTest {

	private HttpServer server;
	/**
	 * Filled by the server thread; each request adds one entry, so its size counts requests.
	 */
	private final List<String> authorizations = new ArrayList<String>();

	@BeforeClass
	public static void plugin() {
		new Activator(); // the shared instance; its strings fall back to their keys
	}

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back from the running server.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			// String.valueOf turns a missing header into "null", so requests without credentials
			// are counted too.
			authorizations.add(String.valueOf(auth));
			byte[] body = "palette".getBytes(StandardCharsets.UTF_8);
			// Only the exact header for tom:pw passes; anything else gets a 401 with a Basic
			// challenge and, through the -1 length, no body.
			if (("Basic " + Base64.getEncoder().encodeToString("tom:pw".getBytes(StandardCharsets.UTF_8))).equals(auth)) {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"toolbox\"");
				exchange.sendResponseHeaders(401, -1);
			}
			// close ends the exchange, so the client sees the response finished.
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
		AccountsManager am = AccountsManagerFactory.getAccountsManager();
		// The lookup is repeated for removal, so a test that stored no account leaves the store
		// untouched.
		if (am.getAccountByName("localhost") != null)
			am.removeAccount(am.getAccountByName("localhost"));
	}

	private URL url() throws Exception {
		return new URL("http://localhost:" + server.getAddress().getPort() + "/tools/catalog.xml");
	}

	@Test
	public void unauthorizedWithoutAccountStoresAnEmptyAccountAndTriesAgain() throws Exception {
		InputStream in = ToolboxHttpRequests.getHttpInputStreamWithProgress(url(), 0, new NullProgressMonitor(), null);

		// Two requests reach the server: the first without an account, then one more after the
		// empty account is stored; both are refused, so the result is null.
		assertNull(in);
		assertEquals(2, authorizations.size());
		Account account = AccountsManagerFactory.getAccountsManager().getAccountByName("localhost");
		assertNotNull(account);
		// The stored server keeps the URL's scheme, host and first path segment but drops the
		// port, and the tool ids property wraps the host in commas.
		assertEquals("http://localhost/tools", account.getProperty("server"));
		assertEquals(",localhost,", account.getProperty(GetInputStreamJob.ACCOUNT_TOOL_IDS_PROP));
	}

	@Test
	public void theAccountOfTheServerAnswersItsAuthentication() throws Exception {
		AccountsManager am = AccountsManagerFactory.getAccountsManager();
		Account account = am.newAccount("DefaultAccount");
		account.setName("localhost");
		account.setProperty("username", "tom");
		// Like the stored account of the other test, this server value omits the port the real URL
		// carries, so the account must still match the request.
		account.setProperty("server", "http://localhost/tools"); // as the account dialog stores it
		am.addAccount(account);
		account.getLoginContext().setPassword("pw");

		InputStream in = ToolboxHttpRequests.getHttpInputStreamWithProgress(url(), 0, new NullProgressMonitor(), null);

		assertNotNull(in);
		assertEquals("palette", new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}
}
