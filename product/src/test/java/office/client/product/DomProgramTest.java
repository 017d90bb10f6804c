/*
 * Runs the assembled program end to end. It writes an ODF text document and starts start.sh under
 * xvfb-run, with the DomDriver bundle added to osgi.bundles and a free office port in JAVA_OPTS.
 * It waits for the driver's one-line report, then connects over a UNO socket bridge on the same
 * port and lists the body of the open dom.odt. The driver's line shows what the DOM read and did;
 * the UNO listing shows that the edits reached the office's own document. tearDown kills every
 * started process and its descendants, so a failed assertion does not leave the office or Xvfb
 * running.
 */
package office.client.product;

import static org.junit.Assert.assertEquals;

import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Starts the assembled program (start.sh under xvfb-run, office on a free localhost port) with "-file dom.odt";
 * the DomDriver add-in bundle builds the DOM over the open text view through DocumentBuilder, walks it, inserts
 * a paragraph, moves one across the table and reads a cell by index, the user field declarations and the date
 * field; the changes are found in the office's document through plain UNO.
 */
public class DomProgramTest {

	/**
	 * Root of the assembled program; the product.dir system property overrides the relative
	 * default, which resolves against the working directory of the test run.
	 */
	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));
	/**
	 * Every process the test started, so tearDown can kill them even when an assertion fails
	 * halfway.
	 */
	private final List<Process> processes = new ArrayList<>();

	@After
	public void tearDown() {
		for (Process p : processes) {
			// Descendants go first: start.sh, Xvfb and the office run as children, and destroying
			// only the top process could leave them running.
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
		}
	}

	@Test
	public void anAddinBuildsTheDomOfTheOpenTextViewAndEditsIt() throws Exception {
		// The body holds, in order, user field declarations, a paragraph, a one-row table of two
		// columns, a section with a fixed date field, and a paragraph with a user field; the
		// driver's expected line lists exactly these five top-level children.
		File work = Files.createTempDirectory("office-dom").toFile(), file = new File(work, "dom.odt");
		ProgramStartTest.writeOdf(file, "text", "<office:text><text:user-field-decls><text:user-field-decl office:value-type=\"string\" office:string-value=\"Ahab\" "
				+ "text:name=\"Skipper\"/></text:user-field-decls><text:p>Dear reader</text:p><table:table table:name=\"Tides\"><table:table-column table:number-columns-repeated=\"2\"/>"
				+ "<table:table-row><table:table-cell><text:p>a1</text:p></table:table-cell><table:table-cell><text:p>b1</text:p>"
				+ "</table:table-cell></table:table-row></table:table><text:section text:name=\"Log\"><text:p>Logged <text:date text:date-value=\"2026-03-14\" "
				+ "text:fixed=\"true\">14.03.26</text:date></text:p></text:section><text:p>Skipper <text:user-field-get text:name=\"Skipper\">Ahab</text:user-field-get>"
				+ "</text:p></office:text>");
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed before the program
		// starts so the office can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ProcessBuilder builder = new ProcessBuilder("xvfb-run", "-a", new File(PRODUCT, "start.sh").getAbsolutePath(),
				"-data", new File(work, "data").getPath(), "-file", file.getPath()).redirectErrorStream(true);
		// officePort makes the program's office listen on the port that the UNO connection below
		// reuses; the document name reaches the driver through domdriver.file.
		builder.environment().put("JAVA_OPTS", "-Dcom.ibm.productivity.tools.core.officePort=" + port + " -Ddomdriver.file=dom.odt"
				+ " -Dosgi.bundles=" + ProgramStartTest.bundlesWith(ProgramStartTest.driverBundle(work, DomDriver.class,
				"org.eclipse.swt,org.eclipse.ui,org.eclipse.ui.workbench,com.ibm.productivity.tools.ui.views,com.ibm.productivity.tools.dom,"
						+ "com.ibm.productivity.tools.core.service", null)));
		// xvfb-run gives the program its own virtual display, and removing the inherited value
		// keeps the run independent of any display the test machine has.
		builder.environment().remove("DISPLAY");
		Process process = builder.start();
		processes.add(process);
		ProgramStartTest.Output program = new ProgramStartTest.Output(process, new File(work, "program.log"));

		// The pattern matches the success line as well as both failure lines, and the assertion's
		// message is the program's whole output, so a failing run shows its log.
		String done = program.await("dom driver: (body|failed|no text view).*", 180);
		assertEquals(program.text(), "dom driver: body [text:user-field-decls, text:p=Dear reader, table:table, text:section, text:p=Skipper Ahab] last cell b1, "
				+ "connected true, inserted, moved Skipper Ahab, first cell a1, declarations [Skipper], user field of Skipper, date 2026-03-14", done);

		// A local UNO context with no bootstrap settings is enough to create the UnoUrlResolver
		// that bridges to the office.
		XComponentContext local = Bootstrap.createInitialComponentContext(null);
		// Resolves the office's service manager over a socket with the urp protocol and takes its
		// DefaultContext, so the Desktop below is created inside the office process.
		XComponentContext office = UnoRuntime.queryInterface(XComponentContext.class, UnoRuntime.queryInterface(XPropertySet.class,
				UnoRuntime.queryInterface(XUnoUrlResolver.class, local.getServiceManager().createInstanceWithContext(
						"com.sun.star.bridge.UnoUrlResolver", local)).resolve("uno:socket,host=localhost,port=" + port
								+ ";urp;StarOffice.ServiceManager")).getPropertyValue("DefaultContext"));
		XEnumeration documents = UnoRuntime.queryInterface(XDesktop.class, office.getServiceManager().createInstanceWithContext(
				"com.sun.star.frame.Desktop", office)).getComponents().createEnumeration();
		List<String> paragraphs = new ArrayList<>();
		while (documents.hasMoreElements()) {
			XModel model = UnoRuntime.queryInterface(XModel.class, documents.nextElement());
			// Only the component whose URL ends in /dom.odt is read; other components, and ones
			// that are not models, are skipped.
			if (model == null || !model.getURL().endsWith("/dom.odt"))
				continue;
			XEnumeration e = UnoRuntime.queryInterface(XEnumerationAccess.class,
					UnoRuntime.queryInterface(XTextDocument.class, model).getText()).createEnumeration();
			while (e.hasMoreElements()) {
				Object element = e.nextElement();
				// Tables are recorded as a marker so only their position is compared; paragraphs
				// are compared by their full string, which includes the text their fields show.
				boolean table = UnoRuntime.queryInterface(XServiceInfo.class, element).supportsService("com.sun.star.text.TextTable");
				paragraphs.add(table ? "#table" : UnoRuntime.queryInterface(XTextRange.class, element).getString());
			}
		}
		// Only the first four elements are compared: the inserted paragraph comes first, and the
		// moved Skipper paragraph now sits before the table; what follows the table is not
		// checked.
		assertEquals(Arrays.asList("Added by the add-in", "Dear reader", "Skipper Ahab", "#table"), paragraphs.subList(0, 4));
	}

}
