/*
 * Drives the assembled program end to end: each test writes numbered command files for the
 * in-program driver, waits for the driver's matching answer line in the program's output, and
 * checks the office documents directly over its UNO port. The tests run in name order because they
 * share one running program and its documents: the first makes the spreadsheet and presentation
 * the second uses, the third adds a second text document, and the fourth needs both text documents
 * before it kills and restarts the program. The static fields hold the current start's port,
 * command folder, command counter and output, and every started process for the final teardown.
 */
package office.client.product;

import static org.junit.Assert.assertTrue;

import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XIndexAccess;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.frame.XModel;
import com.sun.star.text.ControlCharacter;
import com.sun.star.text.XText;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.io.FilenameFilter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One start of the assembled program (start.sh under xvfb-run, its office on localhost) with "-new document" and
 * the ToolbarsDriver bundle, the first document with the Send To bar, File &gt; New spreadsheet and presentation through
 * the driver: each kind shows its own
 * bars and the office's values in full in its status fields (zoom, page, sheet, slide; no word count in the cursor
 * field), which follow a change, and the Blank perspective none; View &gt; Toolbars first opens with the shown bars
 * checked (in a presentation too) and a text document's main and object bars enabled, hides and shows a bar and
 * shows the drawing bar, whose shapes are drawn on a presentation; a closed view logs no
 * exception; the paragraph-style bar lists an opened file's styles, sets one and follows the cursor; File &gt; Send
 * To lists the driver's target and sends an opened file; after the program is killed (its office and display left
 * running, as on a desktop), a restart with the same instance area ends that office and File &gt; Recover Documents
 * offers the auto-saved copy.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ToolbarsProgramTest {

	/**
	 * Folder of the assembled program, taken from the product.dir system property with
	 * target/office as the default; start.sh must lie directly inside it.
	 */
	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));
	/**
	 * Passed to every answer wait, and multiplied by 1000 for the auto-save wait, which treats it
	 * as seconds: 180 gives 180000 ms.
	 */
	private static final long TIMEOUT = 180;

	/**
	 * work is the temporary root; data is the instance area given as -data to both starts, so the
	 * restart finds the first run's auto-saved copies; commands is replaced by each start with a
	 * folder named after that start.
	 */
	private static File work, data, commands;
	/**
	 * port is picked anew by each start; command is the number of the last command file written.
	 */
	private static int port, command;
	private static ProgramStartTest.Output program;
	/**
	 * Every xvfb-run process started; index 0 is the first start, whose program the last test
	 * kills.
	 */
	private static final List<Process> processes = new ArrayList<>();

	@BeforeClass
	public static void startProgram() throws Exception {
		work = Files.createTempDirectory("office-toolbars").toFile();
		data = new File(work, "data");
		File settings = new File(data, ".metadata/.plugins/org.eclipse.core.runtime/.settings");
		settings.mkdirs(); // auto-save every minute (the shortest period the preference takes)
		// Written before the first start, so the program finds the auto-save interval already in
		// its instance area.
		Files.writeString(new File(settings, "com.ibm.productivity.tools.standalone.prefs").toPath(), "seditor.interval=1\n");
		// "first" names both the command folder and the log file of this start.
		program = start("first", "-new", "document");
		// Blocks until the text document opened by -new document is reachable over the office
		// port, so no test runs before the office is up.
		awaitModels("com.sun.star.text.TextDocument", 1);
	}

	@AfterClass
	public static void tearDown() {
		for (Process p : processes) {
			// The descendants are killed before the parent because the shell's trailing sleep 600
			// would keep Xvfb, the program and its office alive otherwise, and once the parent is
			// gone they are no longer found through it.
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
		}
	}

	@Test
	public void aEachKindShowsItsOwnBarsAndTheOfficesValues() throws Exception {
		awaitBars("document", "sendtobar", true); // with the first document after the start
		// Each answer is a regular expression: command returns as soon as the driver prints a line
		// for this command number matching it.
		command("new Spreadsheet", "selecting .*");
		command("new Presentation", "selecting .*");
		awaitModels("com.sun.star.sheet.SpreadsheetDocument", 1);
		awaitModels("com.sun.star.presentation.PresentationDocument", 1);
		// awaitLabel returns the whole bars answer, so the checks below look at the toolbar ids in
		// its bars part as well.
		String sheet = awaitLabel("spreadsheet", "Sheet 1 of 1");
		assertTrue(sheet, sheet.contains("calc.maintoolbar") && sheet.contains("statusbar.QuickCalculation") && !sheet.contains("writer.maintoolbar"));
		String slides = awaitLabel("presentation", "Slide 1 of 1");
		assertTrue(slides, slides.contains("impress.maintoolbar") && !slides.contains("calc.maintoolbar") && !slides.contains("statusbar.SheetNumber"));
		String marks = command("menu View/Toolbars", "items .*"); // first opened in a presentation
		// In the menu's answer a checked item is followed by *, and an unchecked one by a bare
		// comma, as in "Drawing Bar,".
		assertTrue(marks, marks.contains("Edit Bar*") && marks.contains("Status Bar*") && marks.contains("Drawing Bar,"));
		String text = awaitLabel("document", "Page 1 of 1");
		assertTrue(text, text.contains("writer.maintoolbar") && !text.contains("impress.maintoolbar") && !text.contains("objectbar.cell"));
		text = awaitLabel("document", "100%");
		// Waiting for "100%" ensures the zoom field is filled before the cursor field is checked
		// for a cut text or a word count.
		assertTrue(text, !text.contains("(cut)") && !text.contains("words"));
		String items = command("menu View/Toolbars", "items .*"); // the text document's own main and object bars
		assertTrue(items, items.contains("Main Toolbar*,") && items.contains("Object Bar*,") && items.contains("Edit Bar*")
				&& items.contains("Status Bar*") && items.contains("Drawing Bar,"));
		String blank = command("bars Blank", "bars .* end");
		// The Blank answer must list an empty bar set and no page field; the wait after it checks
		// that the text document shows its page field again.
		assertTrue(blank, blank.contains("bars [] labels") && !blank.contains("Page 1 of 1"));
		awaitLabel("document", "Page 1 of 1");
	}

	@Test
	public void bTheToolbarsMenuHidesAndShowsABarAndTheDrawingBarDraws() throws Exception {
		// The same menu item is selected twice: the first selection must hide the bar, the second
		// show it again, and awaitBars polls because each change appears later.
		command("menu View/Toolbars/Edit Bar", "selecting .*");
		awaitBars("document", "editbar", false);
		command("menu View/Toolbars/Edit Bar", "selecting .*");
		awaitBars("document", "editbar", true);
		// The presentation's first draw page, read over UNO so the count of shapes comes from the
		// office rather than from the program.
		XIndexAccess slide = UnoRuntime.queryInterface(XIndexAccess.class, UnoRuntime.queryInterface(XDrawPagesSupplier.class,
				awaitModels("com.sun.star.presentation.PresentationDocument", 1).get(0)).getDrawPages().getByIndex(0));
		// Counted before drawing, so the loop below can wait for a change against this number.
		int shapes = slide.getCount();
		awaitBars("presentation", "editbar", true);
		command("menu View/Toolbars/Drawing Bar", "selecting .*");
		awaitBars("presentation", "drawingbar", true);
		command("draw Basic Shapes", "drawing .*");
		// Polls every 500 ms for up to 60 s until the count changes; the assertion then requires
		// exactly one new shape, not merely a change.
		for (long end = System.currentTimeMillis() + 60_000; slide.getCount() == shapes && System.currentTimeMillis() < end;)
			Thread.sleep(500);
		assertTrue("shapes on the slide: " + slide.getCount(), slide.getCount() == shapes + 1);
		command("menu View/Toolbars/Drawing Bar", "selecting .*");
		awaitBars("presentation", "drawingbar", false);
		// The spreadsheet must show its sheet field before it is closed, and the whole output so
		// far must then hold no message about a disposed frame or widget.
		awaitLabel("spreadsheet", "Sheet 1 of 1");
		command("close spreadsheet", "closed .*");
		assertTrue(program.text(), !program.text().contains("Frame disposed") && !program.text().contains("Widget is disposed"));
	}

	@Test
	public void cSendToSendsTheSavedFileAndTheStyleBarSetsItsStyle() throws Exception {
		File letter = new File(work, "letter.odt");
		// letter.odt holds a single paragraph, so the first paragraph found below is that one.
		ProgramStartTest.writeOdf(letter, "text", "<office:text><text:p>Dear reader</text:p></office:text>");
		command("open " + letter.getPath(), "opening .*");
		// Two text documents now: the one opened at start and the letter.
		awaitModels("com.sun.star.text.TextDocument", 2);
		command("menu File/Send To/Test target", "selecting .*");
		program.await("toolbars driver: sent " + letter.getPath() + " true", TIMEOUT);
		awaitLabel("letter", "Page 1 of 1");
		String styles = command("style Heading 1", "style .*"); // the letter's styles, its paragraph's first
		// The answer must end with the current style name followed by "of" and a three-digit
		// number from 100 to 999.
		assertTrue(styles, styles.matches(".*style Default Paragraph Style of [1-9][0-9]{2}"));
		// The letter is told apart from the other text document by the end of its URL; get()
		// throws if it is not among them.
		XModel model = awaitModels("com.sun.star.text.TextDocument", 2).stream().filter(m -> m.getURL().endsWith("letter.odt")).findFirst().get();
		XPropertySet paragraph = UnoRuntime.queryInterface(XPropertySet.class, UnoRuntime.queryInterface(XEnumerationAccess.class,
				UnoRuntime.queryInterface(XTextDocument.class, model).getText()).createEnumeration().nextElement());
		// Polls the style over UNO every 500 ms for up to 60 s, because the style bar's change
		// reaches the document later.
		for (long end = System.currentTimeMillis() + 60_000; !"Heading 1".equals(paragraph.getPropertyValue("ParaStyleName"))
				&& System.currentTimeMillis() < end;)
			Thread.sleep(500);
		assertTrue("" + paragraph.getPropertyValue("ParaStyleName"), "Heading 1".equals(paragraph.getPropertyValue("ParaStyleName")));
		XText text = UnoRuntime.queryInterface(XTextDocument.class, model).getText();
		// The break makes a new last paragraph, so text.getEnd() lies in it and Title is set on
		// that paragraph only; gotoEnd(false) then moves the view cursor there without selecting,
		// which the style bar has to follow.
		text.insertControlCharacter(text.getEnd(), ControlCharacter.PARAGRAPH_BREAK, false);
		UnoRuntime.queryInterface(XPropertySet.class, text.getEnd()).setPropertyValue("ParaStyleName", "Title");
		UnoRuntime.queryInterface(XTextViewCursorSupplier.class, model.getCurrentController()).getViewCursor().gotoEnd(false);
		awaitLabel("letter", "Title"); // the style bar follows the cursor
	}

	@Test
	public void dAfterAKillTheRestartOffersTheAutoSavedCopy() throws Exception {
		// Both text documents are changed so they become modified and get auto-saved.
		for (XModel text : awaitModels("com.sun.star.text.TextDocument", 2))
			UnoRuntime.queryInterface(XTextDocument.class, text).getText().setString("Auto-saved text");
		awaitLabel("document", "true"); // the modified field follows the change
		File saved = new File(data, ".metadata/.plugins/com.ibm.productivity.tools.autosave");
		FilenameFilter odf = (dir, name) -> name.endsWith(".odt"); // not the office's lock and temporary files
		// Polls once a second for up to TIMEOUT seconds; list gives null while the auto-save
		// folder does not exist yet, which the loop treats as no copy.
		for (long end = System.currentTimeMillis() + TIMEOUT * 1000; !(saved.list(odf) != null && saved.list(odf).length > 0)
				&& System.currentTimeMillis() < end;)
			Thread.sleep(1000);
		String[] copies = saved.list(odf);
		assertTrue("auto-saved copies " + Arrays.toString(copies), copies != null && copies.length > 0);
		// The program is the descendant whose command ends in /java; the shell, Xvfb and the
		// office are left alone.
		ProcessHandle killed = processes.get(0).descendants().filter(p -> p.info().command().orElse("").endsWith("/java")).findFirst().get();
		// Taken before the kill, since the office processes stop being descendants of the program
		// once it is gone.
		List<ProcessHandle> office = killed.descendants().toList();
		killed.destroyForcibly();
		// Waits for the kill to take effect before checking that the office processes still run.
		killed.onExit().get();
		assertTrue("the office outlives the program: " + office, !office.isEmpty() && office.stream().allMatch(ProcessHandle::isAlive));
		// The new command folder starts empty, so numbering starts again at 1.
		command = 0;
		// Same instance area, new port, command folder "second" and log second.log.
		program = start("second", "-new", "document");
		awaitModels("com.sun.star.text.TextDocument", 1);
		// Each old office process gets 60 s to exit; completeOnTimeout turns a timeout into null,
		// so a single survivor makes ended false.
		boolean ended = office.stream().allMatch(p -> p.onExit().completeOnTimeout(null, 60, TimeUnit.SECONDS).join() != null);
		// Leftovers are killed before the assertion so a failure does not leave them running.
		office.forEach(ProcessHandle::destroyForcibly);
		assertTrue("the restart ended the old office", ended);
		command("menu File/Recover Documents...", "selecting .*");
		String dialog = program.await("toolbars driver " + command + ": dialog .*", TIMEOUT);
		// Only the file name without its extension must appear in the dialog: a copy named x.odt
		// must show x.
		assertTrue(dialog + " offers " + copies[0], dialog.contains(copies[0].substring(0, copies[0].lastIndexOf('.'))));
	}

	/** Repeats "bars" for the view until a label or combo of the window shows the text; returns the answer. */
	private static String awaitLabel(String view, String text) throws Exception {
		// Polls once a second for up to 60 s; the answer has the form "bars ... labels ... end",
		// and only the part after " labels " is searched for the text.
		String bars = "";
		for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(1000))
			if ((bars = command("bars " + view, "bars .* end")).split(" labels ")[1].contains(text))
				return bars;
		throw new AssertionError(view + " shows no " + text + ": " + bars);
	}

	/** Repeats "bars" for the view until the window shows the bar or, when not shown, no longer shows it. */
	private static void awaitBars(String view, String bar, boolean shown) throws Exception {
		String bars = "";
		// Only the part before " labels " is matched: the bar must follow "toolbar." or
		// "toolbar.common." and be followed by "]" or ",", so editbar matches
		// "toolbar.common.editbar," but not a longer id starting with it. Comparing with shown
		// lets one loop wait for either appearance or disappearance.
		for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(1000))
			if ((bars = command("bars " + view, "bars .* end")).split(" labels ")[0].matches(".*toolbar\\.(common\\.)?" + bar + "[],].*") == shown)
				return;
		throw new AssertionError(view + (shown ? " shows no " : " still shows ") + bar + ": " + bars);
	}

	/** Waits for at least count office frames showing a document of the service; returns their documents. */
	private static List<XModel> awaitModels(String service, int count) throws Exception {
		// Delegates with the current start's port and output, so after the restart it reaches the
		// new office.
		return ProgramStartTest.awaitModels(port, model -> ProgramStartTest.supports(model, service), count, program);
	}

	/** Has the driver run the command; returns its answer line. */
	private static String command(String line, String answer) throws Exception {
		// The counter is raised before writing, so the first command is 1.cmd, and the awaited
		// answer carries the same number, so an older answer is never taken for this one.
		Files.writeString(new File(commands, ++command + ".cmd").toPath(), line);
		return program.await("toolbars driver " + command + ": " + answer, TIMEOUT);
	}

	/** Starts start.sh under xvfb-run with the work folder's instance area, a new office port and command folder. */
	private static ProgramStartTest.Output start(String name, String... args) throws Exception {
		// the display outlives the program, as a desktop's does
		List<String> line = new ArrayList<>(Arrays.asList("xvfb-run", "-a", "sh", "-c", "\"$0\" \"$@\"; sleep 600",
				new File(PRODUCT, "start.sh").getAbsolutePath(), "-data", data.getPath()));
		line.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(line).redirectErrorStream(true);
		// Port 0 lets the system choose a free port; the socket is closed at once so the office
		// can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		commands = new File(work, name);
		commands.mkdir();
		// JAVA_OPTS gives the program the office port, the driver's command folder and a bundle
		// list with a driver bundle built from ToolbarsDriver, its required bundles and an
		// extension adding the "Test target" Send To action.
		builder.environment().put("JAVA_OPTS", "-Dcom.ibm.productivity.tools.core.officePort=" + port + " -Dtoolbarsdriver.dir="
				+ commands + " -Dosgi.bundles=" + ProgramStartTest.bundlesWith(ProgramStartTest.driverBundle(work, ToolbarsDriver.class,
				"org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.jface,org.eclipse.swt,org.eclipse.core.runtime,org.eclipse.equinox.common,"
						+ "com.ibm.rcp.ui,com.ibm.productivity.tools.extension.send,com.ibm.productivity.tools.service,com.ibm.productivity.tools.standalone",
				"<extension point=\"com.ibm.productivity.tools.extension.send.sendToAction\"><action id=\"office.client.test.send\" "
						+ "ui_string=\"Test target\" class=\"" + ToolbarsDriver.class.getName() + "\"/></extension>")));
		// Without DISPLAY the test's own display is not inherited; xvfb-run -a sets up a free
		// display of its own.
		builder.environment().remove("DISPLAY");
		Process process = builder.start();
		processes.add(process);
		// Output collects the process's merged output and stdout logs it to the named file.
		return new ProgramStartTest.Output(process, new File(work, name + ".log"));
	}

}
