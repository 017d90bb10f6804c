/*
 * Runs one program instance that all tests share, and orders the tests by name (a to g), because
 * each test builds on the documents and state left by the one before it. Commands go to the
 * DocumentDriver bundle as numbered N.cmd files in the work folder. Each answer is awaited as the
 * line "document driver N: ..." in the program's output. The office's documents are checked
 * directly over UNO on the chosen port. The program is restarted twice with the same options and
 * instance area, each time after exit. Before each restart the command files are deleted and the
 * counter is reset, so that numbering starts again at 1.
 */
package office.client.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XModifiable;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Drives one start of the assembled program (start.sh under xvfb-run) with its office on localhost:
 * "-homepage -file letter.odt" shows the Getting Started page and the text document; File &gt; New
 * and later starts with "-new" and "-file" (handed to the running program) create and open each kind
 * of document, each in its own view and perspective in the main window, as the office's frames show;
 * the main window's title follows the document brought to the front; a change to letter.odt is asked
 * about on close, saved to the file, and the other documents stay; a new document saved as a file by its
 * office frame becomes that file's view;
 * File &gt; Exit asks about a changed document and ends the program and its office, and the next start with
 * the same instance area reopens the documents with their bars and status fields (only those of the document shown
 * on the perspective bar) and lists them in
 * File &gt; Recent Files; Open Perspective and the perspective bar name each document's perspective after it, and
 * list no perspective of a closed document (at Exit, by its view's X); a start with "-file" that reopens them shows
 * that file in front.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DocumentsProgramTest {

	/**
	 * Installation folder, from system property product.dir with target/office as the default.
	 */
	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));
	/**
	 * Seconds, both for process waits and for awaited output lines.
	 */
	private static final long TIMEOUT = 180;
	/**
	 * Service names that ProgramStartTest.supports uses to classify office documents as text,
	 * spreadsheet or presentation.
	 */
	private static final String TEXT = "com.sun.star.text.TextDocument", SHEET = "com.sun.star.sheet.SpreadsheetDocument",
			SLIDES = "com.sun.star.presentation.PresentationDocument";

	private static File work, letter;
	/**
	 * port is the office's UNO port for the whole class; commands is the number of the last
	 * command file, and answers are matched by it.
	 */
	private static int port, commands;
	/**
	 * Kept so that the restarts get the same office port, driver folder and driver bundle as the
	 * first start.
	 */
	private static String options;
	/**
	 * Output of the current main program; it is replaced at each restart, and the awaits read from
	 * it.
	 */
	private static ProgramStartTest.Output program;
	/**
	 * Every started process, including the short-lived later starts, so that tearDown can kill
	 * them all.
	 */
	private static final List<Process> processes = new ArrayList<>();

	@BeforeClass
	public static void startProgram() throws Exception {
		work = Files.createTempDirectory("office-documents").toFile();
		letter = new File(work, "letter.odt");
		ProgramStartTest.writeOdf(letter, "text", "<office:text><text:p>Dear reader</text:p></office:text>");
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The driver gets no extra plug-in XML (null), only its bundle and the listed required
		// bundles.
		options = "-Dcom.ibm.productivity.tools.core.officePort=" + port + " -Ddocumentdriver.dir=" + work
				+ " -Dosgi.bundles=" + ProgramStartTest.bundlesWith(ProgramStartTest.driverBundle(work, DocumentDriver.class,
						"org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.e4.ui.model.workbench,org.eclipse.jface,org.eclipse.swt,com.ibm.productivity.tools.service,com.ibm.productivity.tools.standalone", null));
		// The only start made before the tests run; it needs a display and opens the home page and
		// letter.odt.
		program = start("first", true, options, "-homepage", "-file", letter.getPath());
	}

	@AfterClass
	public static void tearDown() {
		for (Process p : processes) {
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
		}
	}

	@Test
	public void aStartShowsTheHomePageAndTheFile() throws Exception {
		// Office document URLs are matched by their ending, the file's raw URI path.
		assertTrue(ProgramStartTest.supports(awaitModels(letter.toURI().getRawPath(), 1).get(0), TEXT));
		String list = command("list");
		assertTrue(list, list.contains("com.ibm.productivity.tools.standalone.gettingstarted.GettingstartPerspective"));
		// The first editor entry must be a document view that is shown and whose title starts with
		// "letter - ".
		assertTrue(list, list.matches(".*editors \\[com.ibm.productivity.tools.ui.document \\S+ true letter - .*"));
	}

	@Test
	public void bEachKindIsCreatedAndOpenedInItsOwnViewInTheMainWindow() throws Exception {
		File sheet = new File(work, "table.ods"), slides = new File(work, "slides.odp");
		ProgramStartTest.writeOdf(sheet, "spreadsheet", "<office:spreadsheet><table:table table:name=\"A\"><table:table-row><table:table-cell>"
				+ "<text:p>1</text:p></table:table-cell></table:table-row></table:table></office:spreadsheet>");
		ProgramStartTest.writeOdf(slides, "presentation", "<office:presentation><draw:page draw:name=\"1\"/></office:presentation>");
		// Each New action creates one untitled document of its kind in the running program.
		for (String kind : new String[] { "Document", "Spreadsheet", "Presentation" })
			command("menu com.ibm.productivity.tools.standalone.actions.New" + kind + "Action");
		// These starts get no display and no JAVA_OPTS; each must hand its arguments to the
		// running program and exit with 0.
		for (String[] args : new String[][] { { "-new", "document" }, { "-new", "spreadsheet" }, { "-new", "presentation" },
				{ "-file", sheet.getPath() }, { "-file", slides.getPath() } }) {
			ProgramStartTest.Output later = start("later", false, "", args);
			assertTrue(later.process.waitFor(TIMEOUT, TimeUnit.SECONDS));
			assertEquals(later.text(), 0, later.process.exitValue());
		}
		// 9 documents in all: letter.odt, plus 3 from the menu, 3 from -new, and the two files.
		List<XModel> models = awaitModels("", 9);
		for (String kind : new String[] { TEXT, SHEET, SLIDES })
			assertEquals(kind, 3, models.stream().filter(m -> ProgramStartTest.supports(m, kind)).count());
		assertTrue(ProgramStartTest.supports(awaitModels(sheet.toURI().getRawPath(), 1).get(0), SHEET));
		assertTrue(ProgramStartTest.supports(awaitModels(slides.toURI().getRawPath(), 1).get(0), SLIDES));

		// Only the part before " perspectives " is parsed; each editor entry gives its view id,
		// its perspective id and whether it is shown.
		Matcher editors = Pattern.compile("(com\\.ibm\\.productivity\\.tools\\.ui\\.\\w+) (\\S+) (\\w+) ").matcher(command("list").split(" perspectives ")[0]);
		List<String> views = new ArrayList<>();
		HashSet<String> perspectives = new HashSet<>();
		while (editors.find()) {
			views.add(editors.group(1));
			perspectives.add(editors.group(2));
			assertEquals("shown in the main window", "true", editors.group(3));
		}
		assertEquals(views.toString(), 9, views.size());
		// Nine distinct perspective ids for nine editors means that no two documents share a
		// perspective.
		assertEquals("each document in its own perspective", 9, perspectives.size());
		for (String view : new String[] { "document", "spreadsheet", "presentation" })
			assertEquals(views.toString(), 3, views.stream().filter(v -> v.endsWith("." + view)).count());
	}

	@Test
	public void cTheWindowTitleFollowsTheActiveDocument() throws Exception {
		String title = command("activate letter");
		assertTrue(title, title.endsWith(": title letter - Document - Office Client"));
		title = command("activate table");
		assertTrue(title, title.endsWith(": title table - Spreadsheet - Office Client"));
	}

	@Test
	public void dChangedDocumentIsAskedAboutSavedAndClosedAlone() throws Exception {
		XModel model = awaitModels(letter.toURI().getRawPath(), 1).get(0);
		// The text is changed directly in the office, so the program only learns of it through the
		// document's modified state.
		UnoRuntime.queryInterface(XTextDocument.class, model).getText().getEnd().setString(", the test was here");
		String closed = command("close letter");
		// The question is logged under the same number as the close command, which command() has
		// just incremented.
		String question = program.await("document driver " + commands + ": question .*", TIMEOUT);
		assertTrue(question, question.contains("letter"));
		// 9 documents minus the closed letter leaves 8.
		assertTrue(closed, closed.endsWith("closed, 8 left"));
		// The saved file is an ODF zip, and its content.xml must hold the appended text.
		try (ZipFile zip = new ZipFile(letter)) {
			String content = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(content, content.contains("Dear reader, the test was here"));
		}
	}

	@Test
	public void dNewDocumentSavedInItsOfficeFrameBecomesTheViewsFile() throws Exception {
		// The letter is closed by now, so any text document with an empty URL is one of the
		// untitled new ones; the first is taken.
		XModel untitled = ProgramStartTest.awaitModels(port, m -> m.getURL().isEmpty() && ProgramStartTest.supports(m, TEXT), 1, program).get(0);
		// Saved through the office alone, bypassing the program, so the program has to notice the
		// new URL by itself.
		UnoRuntime.queryInterface(XStorable.class, untitled).storeAsURL(new File(work, "saved.odt").toURI().toString(), new PropertyValue[0]);
		String title = "";
		// Up to 20 tries, each a new numbered command, until the view answers to its new name.
		for (int i = 0; i < 20 && !title.endsWith(": title saved - Document - Office Client"); i++) // the office tells the save as a moment later
			title = command("activate saved");
		assertTrue(title, title.endsWith(": title saved - Document - Office Client"));
	}

	@Test
	public void eExitAsksEndsTheOfficeAndTheNextStartReopensTheDocumentsWithTheirBars() throws Exception {
		XModel table = awaitModels(new File(work, "table.ods").toURI().getRawPath(), 1).get(0);
		// Marking the table modified without editing it is enough to make Exit ask about it.
		UnoRuntime.queryInterface(XModifiable.class, table).setModified(true);
		command("exit");
		String question = program.await("document driver " + commands + ": question .*", TIMEOUT);
		assertTrue(question, question.contains("table"));
		assertTrue(program.process.waitFor(TIMEOUT, TimeUnit.SECONDS));
		assertEquals(program.text(), 0, program.process.exitValue());
		String data = new File(work, "data").getPath();
		// Any process whose command line contains the instance area path counts as a leftover of
		// the program, its office included.
		assertFalse("an office of the program is left", ProcessHandle.allProcesses().anyMatch(p -> p.info().commandLine().orElse("").contains(data)));

		// Old command files are removed and the counter reset together; otherwise the restarted
		// driver could meet already-run files numbered from 1.
		for (File done : work.listFiles((dir, name) -> name.endsWith(".cmd")))
			done.delete();
		commands = 0;
		// No file arguments, so whatever opens comes from the restored session.
		program = start("restart", true, options);
		awaitModels("", 1);
		String shown = command("show slides");
		// 8 documents were open before exit; the table closed after its question, which leaves 7.
		assertEquals(shown, 7, awaitModels("", 7).size()); // the changed table was closed at exit, after its question
		assertTrue(shown, shown.contains("Slide 1 of 1") && shown.contains("slides.odp") && shown.contains("table.ods"));
		// Sheet and page fields belong to the other kinds, so their absence shows that only the
		// front document's status fields were restored.
		assertFalse("only the presentation's status fields: " + shown, shown.contains("Sheet 1 of") || shown.contains("Page 1 of"));
		awaitModels(new File(work, "saved.odt").toURI().getRawPath(), 1);
	}

	@Test
	public void fTheSwitcherNamesEachDocumentAndDropsClosedOnes() throws Exception {
		// The first pass closes nothing; the second closes slides and expects it to be gone.
		for (String closed : new String[] { "", "slides" }) {
			String switcher = command("switcher " + closed);
			// Each entry has the form "label - Kind: a/b", ending at a comma or "]"; the label
			// must end with a, and a must equal b.
			Matcher names = Pattern.compile("(.+?) - \\w+: (.+?)/(.+?)[,\\]]").matcher(switcher.split(" switcher \\[")[1]);
			int documents = 0;
			for (; names.find(); documents++)
				assertTrue(switcher, names.group(1).endsWith(names.group(2)) && names.group(2).equals(names.group(3)));
			// The trailing count must equal the entries parsed, so that no perspective of a
			// document is left unnamed.
			assertTrue(switcher, documents > 5 && switcher.endsWith(", " + documents + " perspectives of documents"));
			// && binds tighter than ||: the table, closed at the first exit, must never appear,
			// and the closed name must be absent only when one was given.
			assertFalse(switcher, switcher.contains("table") || closed.length() > 0 && switcher.contains(closed));
		}
	}

	@Test
	public void gAStartWithAFileThatRestoresTheLastSessionShowsThatFile() throws Exception {
		command("exit");
		assertTrue(program.process.waitFor(TIMEOUT, TimeUnit.SECONDS));
		for (File done : work.listFiles((dir, name) -> name.endsWith(".cmd")))
			done.delete();
		commands = 0;
		// This start both restores the last session and names letter.odt; the check below wants
		// the named file in front.
		program = start("third", true, options, "-file", letter.getPath());
		awaitModels(letter.toURI().getRawPath(), 1);
		// The title of the main window after this command must name the letter.
		String title = command("activate none");
		assertTrue("the file named at a start that restores the last session is in front: " + title, title.endsWith(": title letter - Document - Office Client"));
	}

	/** Waits for at least count office frames showing a document whose URL ends with the path; returns their documents. */
	private static List<XModel> awaitModels(String path, int count) throws Exception {
		// An empty path matches every document, since every URL ends with "".
		return ProgramStartTest.awaitModels(port, model -> model.getURL().endsWith(path), count, program);
	}

	/** Has the document driver run the command; returns its last answer line. */
	private static String command(String command) throws Exception {
		// The file N.cmd holds the command text; which answer pattern is awaited depends on its
		// first word, for example "close letter" waits for "closed...".
		Files.writeString(new File(work, ++commands + ".cmd").toPath(), command);
		String answer = command.startsWith("menu") || command.startsWith("exit") ? "selecting .*" : command.startsWith("list") ? "editors .*"
				: command.startsWith("show") ? "showing .*" : command.startsWith("switcher") ? "switcher .*" : command.startsWith("activate") ? "title .*" : "closed.*";
		return program.await("document driver " + commands + ": " + answer, TIMEOUT);
	}

	/** Starts start.sh with the work folder's instance area (under xvfb-run when it needs a display). */
	private static ProgramStartTest.Output start(String name, boolean display, String javaOpts, String... args) throws Exception {
		// Only starts that need a display run under xvfb-run -a; the later hand-off starts run
		// without it.
		List<String> command = new ArrayList<>(display ? Arrays.asList("xvfb-run", "-a") : List.of());
		command.addAll(Arrays.asList(new File(PRODUCT, "start.sh").getAbsolutePath(), "-data", new File(work, "data").getPath()));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().put("JAVA_OPTS", javaOpts);
		// Removed for every start, so no start can use the tester's display.
		builder.environment().remove("DISPLAY");
		Process process = builder.start();
		// Recorded before anything else can fail, so that tearDown always kills it.
		processes.add(process);
		return new ProgramStartTest.Output(process, new File(work, name + ".log"));
	}

}
