/*
 * Starts the assembled program once under a virtual display with a generated driver bundle built
 * from ViewsDriver, then reads the driver's "views driver:" lines from the program's output to
 * check views, listener events, recognizers, the save-as and the menu. Partway through, the driver
 * opens a file that does not exist, and the office's own message box blocks until closeOfficeBox
 * connects to the office over UNO on the same port and ends it. Each check joins the collected
 * lines with newlines, so that it can test both single lines and runs of consecutive lines.
 */
package office.client.product;

import static org.junit.Assert.assertTrue;

import com.sun.star.awt.XDialog;
import com.sun.star.awt.XExtendedToolkit;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.NoConnectException;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * One start of the assembled program with the ViewsDriver test plug-in: its calls through RichDocumentViewFactory
 * open a spreadsheet and a text document, list them, save the text document under a new name, close both and fail
 * on a missing file (the office's box, then the program's message, no view left), its
 * contributed view listener told of each step; its recognizers find a date (pattern) and a city (word list) whose
 * broker actions run; and the Tools menu of the text document shows the Live Text item.
 */
public class DocumentViewsProgramTest {

	/**
	 * Installation folder of the program, from system property product.dir, with target/office as
	 * the default; start.sh is run from it.
	 */
	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));
	/**
	 * Wait limit passed to every program.await call.
	 */
	private static final long TIMEOUT = 180;

	/**
	 * Kept in a field so that tearDown can kill the program and everything it started, even when
	 * the test fails early.
	 */
	private Process process;

	@After
	public void tearDown() {
		if (process != null) {
			// Children are killed before the parent, because once the parent dies they are
			// re-parented and no longer listed among its descendants.
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
		}
	}

	@Test
	public void viewsRecognizersAndLiveText() throws Exception {
		// A fresh folder holds the two documents, the save-as target, the instance area "data" and
		// program.log.
		File work = Files.createTempDirectory("office-views").toFile();
		File sheet = new File(work, "table.ods"), text = new File(work, "letter.odt"), copy = new File(work, "copy.odt");
		ProgramStartTest.writeOdf(sheet, "spreadsheet", "<office:spreadsheet><table:table table:name=\"A\"/></office:spreadsheet>");
		ProgramStartTest.writeOdf(text, "text", "<office:text><text:p>Dear reader</text:p></office:text>");
		int port;
		// Port 0 lets the system pick a free port; the socket is closed again so that the
		// program's office can bind that number, and closeOfficeBox connects to the same one.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// With -a, xvfb-run picks a free display number; DISPLAY is removed below so that the
		// program cannot reach the tester's own screen.
		ProcessBuilder builder = new ProcessBuilder("xvfb-run", "-a", new File(PRODUCT, "start.sh").getAbsolutePath(),
				"-data", new File(work, "data").getPath()).redirectErrorStream(true);
		// JAVA_OPTS carries the office port, the three paths the driver reads, and a bundle list
		// that adds the driver bundle; its XML contributes ViewsDriver as view listener and a
		// recognizer with a digit pattern and a word list of Paris and Rome.
		builder.environment().put("JAVA_OPTS", "-Dcom.ibm.productivity.tools.core.officePort=" + port + " -Dviewsdriver.sheet=" + sheet
				+ " -Dviewsdriver.text=" + text + " -Dviewsdriver.saveas=" + copy + " -Dosgi.bundles=" + ProgramStartTest.bundlesWith(ProgramStartTest.driverBundle(work, ViewsDriver.class,
						"org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.jface,org.eclipse.swt,org.eclipse.core.runtime,org.eclipse.equinox.common,"
								+ "com.ibm.productivity.tools.ui.views,com.ibm.rcp.autorecognizer",
						"<extension point=\"com.ibm.productivity.tools.ui.views.listener\"><listener id=\"office.client.test.listener\" class=\""
								+ ViewsDriver.class.getName() + "\"/></extension>"
								+ "<extension point=\"com.ibm.rcp.autorecognizer.Recognizer\"><recognizer>"
								+ "<pattern-based pattern=\"\\d{4}-\\d{2}-\\d{2}\"><type datatype=\"date\" namespace=\"urn:office.client.test\" default-name=\"Date\"/></pattern-based>"
								+ "<item-list><type datatype=\"city\" namespace=\"urn:office.client.test\" default-name=\"City\"/><item>Paris</item><item>Rome</item></item-list>"
								+ "</recognizer></extension>")));
		builder.environment().remove("DISPLAY");
		process = builder.start();
		ProgramStartTest.Output program = new ProgramStartTest.Output(process, new File(work, "program.log"));

		// The box is looked for only after the "closed" line, since the driver opens the missing
		// file only after closing both documents.
		program.await("views driver: closed.*", TIMEOUT); // then it opens a missing file: the office tells first, in its box
		// The driver reports the missing file only after the box is ended, so the box must be
		// closed between the two awaits.
		assertTrue("the office's box showed", closeOfficeBox(port));
		program.await("views driver: missing file opened.*", TIMEOUT);
		List<String> lines = new ArrayList<>();
		// Every driver line is collected in order and trimmed; the joined text also serves as the
		// failure message of each assertion.
		Matcher m = Pattern.compile("views driver: (.*)").matcher(program.text());
		while (m.find())
			lines.add(m.group(1).trim());
		String log = String.join("\n", lines);
		assertTrue(log, lines.containsAll(List.of("recognized 2026-12-15 at 20", "recognized Paris at 11",
				"action Show date ran for 2026-12-15", "action Show city ran for Paris")));
		// The trailing newline makes each event line match exactly; without it, a line such as
		// "event 2 10" would also satisfy the check for "event 2 1".
		assertTrue(log, log.contains("event 2 1\n") && log.contains("event 2 2\n"));
		// Either order of the two views is accepted, because the factory's list order is not
		// fixed.
		assertTrue(log, lines.stream().anyMatch(l -> l.matches("views \\[(1 table.ods, 2 letter.odt|2 letter.odt, 1 table.ods)\\]")));
		assertTrue(log, lines.stream().anyMatch(l -> l.startsWith("tools menu [") && l.contains("Live Text")));
		// The three lines must be consecutive: the listener is told before and after the save-as
		// operation, and then the driver reports the new path.
		assertTrue(log, log.contains("before SaveAsOperationImpl\nafter SaveAsOperationImpl\nsaved as " + copy));
		assertTrue(copy.length() > 0);
		assertTrue(log, lines.containsAll(List.of("event 7 1", "event 7 2"))); // the closing views still tell their type
		// After both views close, the failed open must come with no view left, and its report must
		// be the very last driver line.
		assertTrue(log, log.contains("closed, views left 0\nevent 1\ndialog Open\n") && log.endsWith("missing file opened null, views 0"));
	}

	/** Ends the office's message box once it shows; whether one showed. */
	private static boolean closeOfficeBox(int port) throws Exception {
		// A local UNO context in this JVM supplies the URL resolver; it does not start an office.
		XComponentContext local = Bootstrap.createInitialComponentContext(null);
		XUnoUrlResolver resolver = UnoRuntime.queryInterface(XUnoUrlResolver.class,
				local.getServiceManager().createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", local));
		XMultiServiceFactory office = null;
		// Retries every 500 ms for up to 60 seconds; a connect failure after that deadline is
		// rethrown.
		for (long end = System.currentTimeMillis() + 60_000; office == null; Thread.sleep(500))
			try { // the office may be starting again for the missing file
				office = UnoRuntime.queryInterface(XMultiServiceFactory.class,
						resolver.resolve("uno:socket,host=localhost,port=" + port + ";urp;StarOffice.ServiceManager"));
			} catch (NoConnectException notYet) {
				System.err.println("DocumentViewsProgramTest: no office on port " + port + " yet");
				if (System.currentTimeMillis() > end)
					throw notYet;
			}
		try {
			// Polls the office's top windows every 500 ms for 60 seconds and ends the first one
			// that is a dialog.
			XExtendedToolkit toolkit = UnoRuntime.queryInterface(XExtendedToolkit.class, office.createInstance("com.sun.star.awt.Toolkit"));
			for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(500))
				for (int i = 0; i < toolkit.getTopWindowCount(); i++) {
					XDialog box = UnoRuntime.queryInterface(XDialog.class, toolkit.getTopWindow(i));
					if (box != null) {
						box.endExecute();
						return true;
					}
				}
		} catch (DisposedException gone) { // the office reached ended: the program starts another for the file
			System.err.println("DocumentViewsProgramTest: the office on port " + port + " ended");
			return closeOfficeBox(port);
		}
		// Reached only after a full minute with no dialog among the top windows.
		return false;
	}
}
