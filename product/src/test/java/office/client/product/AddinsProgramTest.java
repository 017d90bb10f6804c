/*
 * Runs the start script as an external process and talks to it in two ways. The office's UNO port,
 * reached through ProgramStartTest helpers, is used to wait for and edit loaded documents.
 * Numbered command files are run by AddinDriver inside the program, and its answer lines are read
 * from the captured output. All tests share one program and one work folder and rely on name
 * order, a to d. d exits the program and restarts it with the same builder, so it must run last.
 */
package office.client.product;

import static org.junit.Assert.assertTrue;

import com.sun.star.frame.XModel;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One start of the assembled program (start.sh under xvfb-run, its office on localhost) with the AddinDriver
 * test add-in bundle and "-file letter.odt": the loaded document view registers with the add-in framework, the
 * add-in shows in the Add-ins menu and tool bar and runs from both; File &gt; Open From &gt; Test add-in opens the
 * file the add-in's SEditor: location offers in a document view, and a change saved there is written back to
 * the location's file; an SEditor: URI of a spreadsheet opens through the registry as a spreadsheet view, which
 * the document-view API lists without a file path; after File &gt; Exit the next start reopens that view from its URI.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddinsProgramTest {

	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));
	/**
	 * Seconds to wait for each answer line, model or process exit.
	 */
	private static final long TIMEOUT = 180;

	/**
	 * Shared by all tests, because one program run serves them in order.
	 */
	private static File work, letter, remote;
	/**
	 * commands counts the files written so far and follows the driver's own counter, which starts
	 * at 1. It is reset whenever a new program starts.
	 */
	private static int port, commands;
	private static ProgramStartTest.Output program;
	private static Process process;
	private static ProcessBuilder builder;

	@BeforeClass
	public static void startProgram() throws Exception {
		work = Files.createTempDirectory("office-addins").toFile();
		letter = new File(work, "letter.odt");
		remote = new File(new File(work, "location"), "report.odt");
		remote.getParentFile().mkdir();
		ProgramStartTest.writeOdf(letter, "text", "<office:text><text:p>Dear reader</text:p></office:text>");
		ProgramStartTest.writeOdf(remote, "text", "<office:text><text:p>Quarterly report</text:p></office:text>");
		// Binds a free port and closes it at once, so the office can be told to listen there.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// xvfb-run -a picks a free virtual display number for the program.
		builder = new ProcessBuilder("xvfb-run", "-a", new File(PRODUCT, "start.sh").getAbsolutePath(), "-data",
				new File(work, "data").getPath(), "-file", letter.getPath()).redirectErrorStream(true);
		// JAVA_OPTS passes the office port, the driver's command folder and remote file, and an
		// osgi.bundles list. That list is extended by a bundle built from AddinDriver whose
		// extension registers it as the add-in service of a content type under
		// x-application/eaf.addin.
		builder.environment().put("JAVA_OPTS", "-Dcom.ibm.productivity.tools.core.officePort=" + port + " -Daddindriver.dir=" + work
				+ " -Daddindriver.remote=" + remote + " -Dosgi.bundles=" + ProgramStartTest.bundlesWith(ProgramStartTest.driverBundle(work, AddinDriver.class,
						"org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.jface,org.eclipse.swt,org.eclipse.core.runtime,org.eclipse.equinox.common,"
								+ "com.ibm.rcp.editor.addin,com.ibm.content.operations,com.ibm.productivity.tools.content,"
								+ "com.ibm.productivity.tools.service,com.ibm.productivity.tools.standalone,com.ibm.productivity.tools.ui.views",
						"<extension point=\"com.ibm.content.operations.contentTypes\"><contentType type=\"office.client.test.addin\" "
								+ "name=\"Test add-in\" parent=\"x-application/eaf.addin\"><service name=\"eaf.addinservice\" class=\""
								+ AddinDriver.class.getName() + "\"/></contentType></extension>")));
		builder.environment().remove("DISPLAY");
		process = builder.start();
		program = new ProgramStartTest.Output(process, new File(work, "program.log"));
		// Start-up counts as finished once the office shows letter.odt.
		awaitModel(letter.getName());
	}

	@AfterClass
	public static void tearDown() {
		if (process != null) {
			// Descendants are killed first, because killing only the script's process would leave
			// the program and its office running.
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
		}
	}

	@Test
	public void aAddinShowsInTheAddinsMenuAndToolbarAndRuns() throws Exception {
		String active = command("active", "views .*");
		// The add-in framework's active document path must be the letter loaded through -file.
		assertTrue(active, active.endsWith("active " + letter.getPath()));
		command("menu Add-ins/" + AddinDriver.ACTION, "selecting .*");
		// The driver only reports that it selected the item. The action's own line proves the
		// action ran, and MenuItem versus ToolItem shows which widget started it.
		program.await("addin driver: " + AddinDriver.ACTION + " ran from MenuItem in " + letter.getPath(), TIMEOUT);
		command("tool", "pressing tool item .*");
		program.await("addin driver: " + AddinDriver.ACTION + " ran from ToolItem in " + letter.getPath(), TIMEOUT);
	}

	@Test
	public void bOpenFromOpensTheLocationsFileAndWritesTheSavedChangeBack() throws Exception {
		command("menu File/Open From/" + AddinDriver.NAME, "selecting .*");
		// The location's file opens as a working copy whose URL is outside the location folder, so
		// the save below can reach that file only through the repository's save.
		XModel copy = awaitModel(remote.getName());
		assertTrue(copy.getURL(), !copy.getURL().contains("/location/"));
		// Appends text at the end of the document through UNO, so the saved content can be checked
		// afterwards.
		UnoRuntime.queryInterface(XTextDocument.class, copy).getText().getEnd().setString(", changed by the test");
		String saved = command("save report", "saved .*");
		assertTrue(saved, saved.endsWith("true"));
		program.await("addin driver: written back to SEditor:" + remote, TIMEOUT);
		// An ODF file is a zip archive, and its content.xml entry holds the text.
		try (ZipFile zip = new ZipFile(remote)) {
			String content = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(content, content.contains("Quarterly report, changed by the test"));
		}
	}

	@Test
	public void cSEditorUriOpensAsTheTypeOfItsAction() throws Exception {
		File sheet = new File(work, "table.ods");
		Files.copy(letter.toPath(), sheet.toPath()); // typed by its name's extension
		String opened = command("seditor " + sheet, "open.*");
		assertTrue(opened, opened.endsWith("opened true"));
		String list = command("list", "editors .*");
		assertTrue(list, list.contains("com.ibm.productivity.tools.ui.spreadsheet "));
		assertTrue(list, list.contains("1 null") && list.contains("2 " + letter.getPath())); // an SEditor: view has no file path
	}

	@Test
	public void dTheSEditorViewReopensItsOwnUriAtTheNextStart() throws Exception {
		// waitFor returns false when the program is still running after TIMEOUT, and the assertion
		// then shows the captured output.
		command("menu File/Exit", "selecting .*");
		assertTrue(program.text(), process.waitFor(TIMEOUT, TimeUnit.SECONDS));
		// Old command files are deleted and the counter reset, because the restarted driver counts
		// from 1 again and would otherwise rerun them.
		for (File done : work.listFiles((dir, name) -> name.endsWith(".cmd")))
			done.delete();
		commands = 0;
		// Uses the same builder and -data folder, so the restart starts from the workspace the
		// first run left behind.
		process = builder.start();
		program = new ProgramStartTest.Output(process, new File(work, "restart.log"));
		awaitModel(letter.getName());
		String list = "";
		// Asks for the list once a second until the spreadsheet view is back, since it may reopen
		// after the letter. Each try writes a new command file.
		for (long end = System.currentTimeMillis() + TIMEOUT * 1000; !list.contains("spreadsheet table") && System.currentTimeMillis() < end; Thread.sleep(1000))
			list = command("list", "editors .*");
		assertTrue(list, list.contains("com.ibm.productivity.tools.ui.spreadsheet table") && list.contains("1 null"));
	}

	/** Has the add-in driver run the command; returns its answer line. */
	private static String command(String command, String answer) throws Exception {
		// The file is numbered before it is written, and the awaited pattern includes that number,
		// so answers to older commands do not match.
		Files.writeString(new File(work, ++commands + ".cmd").toPath(), command);
		return program.await("addin driver " + commands + ": " + answer, TIMEOUT);
	}

	/** Waits for an office frame showing a document whose URL ends with the name; returns its document. */
	private static XModel awaitModel(String name) throws Exception {
		// Expects exactly one matching model and returns it.
		return ProgramStartTest.awaitModels(port, model -> model.getURL().endsWith("/" + name), 1, program).get(0);
	}

}
