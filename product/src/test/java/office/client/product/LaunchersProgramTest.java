/*
 * Runs the program once under xvfb-run with the LaunchersDriver bundle and checks both sides of
 * each step: the driver's report lines in the program's log, and the requests that a local HTTP
 * server saw. The server's handler decides for each path whether a request is allowed, and records
 * path and status in a shared list. The work directory supplies a fake default browser through the
 * XDG data and config homes, plus the .xmsg file the driver opens. The log is polled until the
 * driver reports done or failed, the program exits, or ten minutes pass. The finally block stops
 * the server and kills the process tree.
 */
package office.client.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Starts the assembled program once with the LaunchersDriver bundle, a web server on 127.0.0.1 and a test
 * "system browser" (a desktop entry for text/html whose program writes the address to a file): Help &gt;
 * Getting Started shows the start page, whose links create a document and open a file; a web address opens
 * in the embedded browser view, and so does a page behind the server's sign-on (the login's cookie goes with it,
 * no password is asked), its address in the address box; with the preference changed in the system browser; a toolbox fetch the
 * server answers with 401 asks for an account and retries with it; the xev launcher item brings its hidden
 * window back on a second launch instead of starting xev again; a .xmsg file opens in a view holding xmessage.
 */
public class LaunchersProgramTest {

	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));

	@Test
	public void gettingStartedBrowserToolboxAndNativePrograms() throws Exception {
		File work = Files.createTempDirectory("office-launchers").toFile();
		// Written by the server's handler threads and read by the test thread, hence a
		// copy-on-write list.
		List<String> requests = new CopyOnWriteArrayList<>();
		// Port 0 picks a free port on the loopback address; a backlog of 0 leaves the system
		// default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The exact Basic header for tester:secret, the credentials the driver types into the
		// account dialog.
		String account = "Basic " + Base64.getEncoder().encodeToString("tester:secret".getBytes(StandardCharsets.UTF_8));
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// /secret and /sso/ need that Basic header, /sso/page needs the cookie that /sso/
			// sets, and every other path is allowed; String.valueOf turns a missing Cookie header
			// into the text "null", so the check fails instead of throwing.
			boolean allowed = path.equals("/secret") || path.equals("/sso/") ? account.equals(exchange.getRequestHeaders().getFirst("Authorization"))
					: !path.equals("/sso/page") || String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).contains("LtpaToken=t0k3n");
			if (allowed && path.equals("/sso/")) // the sign-on sets the cookie that its pages require
				exchange.getResponseHeaders().add("Set-Cookie", "LtpaToken=t0k3n; Path=/");
			// Each request is recorded as path plus status; for example, the toolbox fetch that
			// retries with the account leaves "/secret 401" and then "/secret 200".
			requests.add(path + (allowed ? " 200" : " 401"));
			byte[] body = (allowed ? "the page " + exchange.getRequestURI().getPath() : "who are you").getBytes(StandardCharsets.UTF_8);
			// A 401 carries a Basic challenge, as HTTP requires of that status.
			if (!allowed)
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
			// The body's length is known in advance, so the response is sent with a fixed
			// Content-Length.
			exchange.sendResponseHeaders(allowed ? 200 : 401, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

		File external = new File(work, "external.txt"), browser = new File(work, "browser.sh");
		// The fake browser only appends its first argument, the address, to external.txt, which
		// the test reads later.
		Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$1\" >> " + external + "\n");
		browser.setExecutable(true);
		new File(work, "share/applications").mkdirs();
		// This desktop entry, together with the mimeapps.list below and the XDG homes set for the
		// program, makes the script the default handler for text/html and http addresses.
		Files.writeString(new File(work, "share/applications/testbrowser.desktop").toPath(), "[Desktop Entry]\nType=Application\n"
				+ "Name=Test browser\nExec=" + browser + " %u\nMimeType=text/html;x-scheme-handler/http;\n");
		new File(work, "config").mkdirs();
		Files.writeString(new File(work, "config/mimeapps.list").toPath(),
				"[Default Applications]\ntext/html=testbrowser.desktop\nx-scheme-handler/http=testbrowser.desktop\n");
		File note = new File(work, "note.xmsg");
		Files.writeString(note.toPath(), "A message for the native view\n");
		int port;
		// The office port is chosen the same way: a free port found by binding 0 and then released
		// for the office.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}

		File log = new File(work, "out.log");
		// All output goes to out.log, which the loop below rereads every 500 ms.
		ProcessBuilder builder = new ProcessBuilder("xvfb-run", "-a", new File(PRODUCT, "start.sh").getAbsolutePath(),
				"-data", new File(work, "data").getPath()).redirectErrorStream(true).redirectOutput(log);
		// Besides the driver bundle and its imports, JAVA_OPTS carries the office port and the two
		// values the driver reads as system properties.
		builder.environment().put("JAVA_OPTS", "-Dosgi.bundles=" + ProgramStartTest.bundlesWith(ProgramStartTest.driverBundle(work, LaunchersDriver.class,
				"org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.jface,org.eclipse.swt,org.eclipse.core.runtime,"
						+ "org.eclipse.equinox.preferences,com.ibm.productivity.tools.service,com.ibm.productivity.tools.standalone,"
						+ "com.ibm.productivity.tools.standalone.gettingstarted,com.ibm.rcp.ui.browser,com.ibm.rcp.ui.browser.launcher,"
						+ "com.ibm.rcp.toolbox.utils,com.ibm.rcp.ui.launcher,com.ibm.rcp.services.ui.os,com.ibm.rcp.applauncher.gtk.linux.x86,"
						+ "com.sun.jna,com.sun.jna.platform,com.ibm.rcp.accounts", null))
				+ " -Dcom.ibm.productivity.tools.core.officePort=" + port + " -Dlaunchersdriver.url=" + url + " -Dlaunchersdriver.xmsg=" + note);
		// Points the program's desktop lookups at the fake browser's entry and at mimeapps.list in
		// the work directory.
		builder.environment().put("XDG_DATA_HOME", new File(work, "share").getPath());
		builder.environment().put("XDG_CONFIG_HOME", new File(work, "config").getPath());
		builder.environment().remove("DISPLAY");
		Process process = builder.start();
		String out = "";
		try {
			// Stops on done or failed, on program exit, or after 600 s; the log is read as
			// ISO-8859-1 so that any byte sequence decodes without error.
			for (long end = System.currentTimeMillis() + 600_000; System.currentTimeMillis() < end && process.isAlive()
					&& !out.contains("launchers driver: done") && !out.contains("launchers driver: failed"); Thread.sleep(500))
				out = Files.readString(log.toPath(), StandardCharsets.ISO_8859_1);
			assertTrue(out, out.contains("launchers driver: selecting Help > Getting Started"));
			assertTrue(out, out.matches("(?s).*launchers driver: start page file:\\S+/content/index\\.html\n.*"));
			assertTrue(out, out.contains("launchers driver: editors [welcome - Document]\n"));
			assertTrue(out, out.contains("launchers driver: embedded browser com.ibm.rcp.ui.browser.launcher.PerspectiveFactory"));
			assertTrue(requests.toString(), requests.contains("/web 200"));
			assertTrue(out, out.contains("launchers driver: sso page address box " + url + "sso/page\n"));
			// The sign-on is answered with 200 once and the page is reached with the cookie at the
			// first try, with no 401 in between.
			assertEquals(List.of("/sso/ 200", "/sso/page 200"), requests.stream().filter(r -> r.startsWith("/sso")).toList());
			assertTrue(out, out.contains("launchers driver: external launch true"));
			// The fake browser runs as its own process, so its file may appear a little after the
			// launch; the wait allows up to 10 s.
			for (int i = 0; i < 40 && !external.exists(); i++)
				Thread.sleep(250);
			assertEquals(url + "external\n", Files.readString(external.toPath()));
			assertTrue(out, out.contains("launchers driver: asked MessageDialog"));
			assertTrue(out, out.contains("launchers driver: asked AccountDialog"));
			assertTrue(out, out.contains("launchers driver: toolbox fetch the page /secret\n"));
			// The toolbox fetch must first be refused and then succeed once, with the credentials
			// from the account dialog.
			assertEquals(List.of("/secret 401", "/secret 200"), requests.stream().filter(r -> r.startsWith("/secret")).toList());
			assertTrue(out, out.contains("launchers driver: xev hidden, viewable false"));
			// A single xev process after the second launch shows that the hidden window was reused
			// instead of xev being started again.
			assertTrue(out, out.contains("launchers driver: xev back, processes 1"));
			assertTrue(out, out.contains("launchers driver: native view xmessage holds xmessage\n"));
			// the start page's link creates a second document
			assertTrue(out, out.contains("launchers driver: done"));
			assertTrue(out, out.matches("(?s).*launchers driver: editors \\[[^\n]*, [^\n]*\\]\n.*")); // welcome.txt and the new one
		} finally {
			server.stop(0);
			// Descendants first, then the program itself, waiting up to 20 s for it to end.
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly().waitFor(20, TimeUnit.SECONDS);
		}
	}

}
