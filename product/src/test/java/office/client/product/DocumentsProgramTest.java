package office.client.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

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
 * a change to letter.odt is asked about on close, saved to the file, and the other documents stay.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DocumentsProgramTest {

	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));
	private static final long TIMEOUT = 180;
	private static final String TEXT = "com.sun.star.text.TextDocument", SHEET = "com.sun.star.sheet.SpreadsheetDocument",
			SLIDES = "com.sun.star.presentation.PresentationDocument";

	private static File work, letter;
	private static int port, commands;
	private static ProgramStartTest.Output program;
	private static final List<Process> processes = new ArrayList<>();

	@BeforeClass
	public static void startProgram() throws Exception {
		work = Files.createTempDirectory("office-documents").toFile();
		letter = new File(work, "letter.odt");
		writeOdf(letter, "text", "<office:text><text:p>Dear reader</text:p></office:text>");
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		program = start("first", true, "-Dcom.ibm.productivity.tools.core.officePort=" + port + " -Ddocumentdriver.dir=" + work
				+ " -Dosgi.bundles=" + ProgramStartTest.bundlesWith(driver()), "-homepage", "-file", letter.getPath());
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
		assertTrue(supports(awaitModels(letter.toURI().getRawPath(), 1).get(0), TEXT));
		String list = command("list");
		assertTrue(list, list.contains("com.ibm.productivity.tools.standalone.gettingstarted.GettingstartPerspective"));
		assertTrue(list, list.matches(".*editors \\[com.ibm.productivity.tools.ui.document \\S+ true letter - .*"));
	}

	@Test
	public void bEachKindIsCreatedAndOpenedInItsOwnViewInTheMainWindow() throws Exception {
		File sheet = new File(work, "table.ods"), slides = new File(work, "slides.odp");
		writeOdf(sheet, "spreadsheet", "<office:spreadsheet><table:table table:name=\"A\"><table:table-row><table:table-cell>"
				+ "<text:p>1</text:p></table:table-cell></table:table-row></table:table></office:spreadsheet>");
		writeOdf(slides, "presentation", "<office:presentation><draw:page draw:name=\"1\"/></office:presentation>");
		for (String kind : new String[] { "Document", "Spreadsheet", "Presentation" })
			command("menu com.ibm.productivity.tools.standalone.actions.New" + kind + "Action");
		for (String[] args : new String[][] { { "-new", "document" }, { "-new", "spreadsheet" }, { "-new", "presentation" },
				{ "-file", sheet.getPath() }, { "-file", slides.getPath() } }) {
			ProgramStartTest.Output later = start("later", false, "", args);
			assertTrue(later.process.waitFor(TIMEOUT, TimeUnit.SECONDS));
			assertEquals(later.text(), 0, later.process.exitValue());
		}
		List<XModel> models = awaitModels("", 9);
		for (String kind : new String[] { TEXT, SHEET, SLIDES })
			assertEquals(kind, 3, models.stream().filter(m -> supports(m, kind)).count());
		assertTrue(supports(awaitModels(sheet.toURI().getRawPath(), 1).get(0), SHEET));
		assertTrue(supports(awaitModels(slides.toURI().getRawPath(), 1).get(0), SLIDES));

		Matcher editors = Pattern.compile("(com\\.ibm\\.productivity\\.tools\\.ui\\.\\w+) (\\S+) (\\w+) ").matcher(command("list").split(" perspectives ")[0]);
		List<String> views = new ArrayList<>();
		HashSet<String> perspectives = new HashSet<>();
		while (editors.find()) {
			views.add(editors.group(1));
			perspectives.add(editors.group(2));
			assertEquals("shown in the main window", "true", editors.group(3));
		}
		assertEquals(views.toString(), 9, views.size());
		assertEquals("each document in its own perspective", 9, perspectives.size());
		for (String view : new String[] { "document", "spreadsheet", "presentation" })
			assertEquals(views.toString(), 3, views.stream().filter(v -> v.endsWith("." + view)).count());
	}

	@Test
	public void cChangedDocumentIsAskedAboutSavedAndClosedAlone() throws Exception {
		XModel model = awaitModels(letter.toURI().getRawPath(), 1).get(0);
		UnoRuntime.queryInterface(XTextDocument.class, model).getText().getEnd().setString(", the test was here");
		String closed = command("close letter");
		String question = program.await("document driver " + commands + ": question .*", TIMEOUT);
		assertTrue(question, question.contains("letter"));
		assertTrue(closed, closed.endsWith("closed, 8 left"));
		try (ZipFile zip = new ZipFile(letter)) {
			String content = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(content, content.contains("Dear reader, the test was here"));
		}
	}

	/** Has the document driver run the command; returns its last answer line. */
	private static String command(String command) throws Exception {
		Files.writeString(new File(work, ++commands + ".cmd").toPath(), command);
		String answer = command.startsWith("menu") ? "selecting .*" : command.startsWith("list") ? "editors .*" : "closed.*";
		return program.await("document driver " + commands + ": " + answer, TIMEOUT);
	}

	/** Starts start.sh with the work folder's instance area (under xvfb-run when it needs a display). */
	private static ProgramStartTest.Output start(String name, boolean display, String javaOpts, String... args) throws Exception {
		List<String> command = new ArrayList<>(display ? Arrays.asList("xvfb-run", "-a") : List.of());
		command.addAll(Arrays.asList(new File(PRODUCT, "start.sh").getAbsolutePath(), "-data", new File(work, "data").getPath()));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().put("JAVA_OPTS", javaOpts);
		builder.environment().remove("DISPLAY");
		Process process = builder.start();
		processes.add(process);
		return new ProgramStartTest.Output(process, new File(work, name + ".log"));
	}

	/** Waits for at least count office frames showing a document whose URL ends with the path; returns their documents. */
	private static List<XModel> awaitModels(String path, int count) throws Exception {
		XComponentContext local = Bootstrap.createInitialComponentContext(null);
		XUnoUrlResolver resolver = UnoRuntime.queryInterface(XUnoUrlResolver.class,
				local.getServiceManager().createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", local));
		List<XModel> models = new ArrayList<>();
		for (long end = System.currentTimeMillis() + TIMEOUT * 1000; models.size() < count && System.currentTimeMillis() < end; Thread.sleep(500)) {
			models.clear();
			Object manager;
			try {
				manager = resolver.resolve("uno:socket,host=localhost,port=" + port + ";urp;StarOffice.ServiceManager");
			} catch (com.sun.star.connection.NoConnectException notYet) {
				continue;
			}
			XComponentContext context = UnoRuntime.queryInterface(XComponentContext.class,
					UnoRuntime.queryInterface(XPropertySet.class, manager).getPropertyValue("DefaultContext"));
			XIndexAccess frames = UnoRuntime.queryInterface(XFramesSupplier.class,
					context.getServiceManager().createInstanceWithContext("com.sun.star.frame.Desktop", context)).getFrames();
			try { // frames may close while the office is polled
				for (int i = 0; i < frames.getCount(); i++) {
					XFrame frame = UnoRuntime.queryInterface(XFrame.class, frames.getByIndex(i));
					XModel model = frame.getController() == null ? null : frame.getController().getModel();
					if (model != null && model.getURL().endsWith(path))
						models.add(model);
				}
			} catch (com.sun.star.lang.IndexOutOfBoundsException closing) {
				models.clear();
			}
		}
		String text = program.text();
		assertTrue(models.size() + " office frames show " + path + "\n" + text.substring(Math.max(0, text.length() - 20000)), models.size() >= count);
		return models;
	}

	private static boolean supports(XModel model, String service) {
		return UnoRuntime.queryInterface(XServiceInfo.class, model).supportsService(service);
	}

	/** A minimal ODF document of the kind ("text", "spreadsheet", "presentation") with the body. */
	private static void writeOdf(File file, String kind, String body) throws Exception {
		byte[] mimetype = ("application/vnd.oasis.opendocument." + kind).getBytes(StandardCharsets.US_ASCII);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			ZipEntry entry = new ZipEntry("mimetype");
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(mimetype.length);
			CRC32 crc = new CRC32();
			crc.update(mimetype);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(mimetype);
			zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">"
					+ "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"" + new String(mimetype, StandardCharsets.US_ASCII) + "\"/>"
					+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/></manifest:manifest>").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("content.xml"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" "
					+ "xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\" "
					+ "xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\" office:version=\"1.2\"><office:body>" + body
					+ "</office:body></office:document-content>").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Packs DocumentDriver as a bundle. */
	private static File driver() throws Exception {
		Manifest manifest = new Manifest();
		Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "office.client.product.documentdriver");
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Bundle-Activator", DocumentDriver.class.getName());
		a.putValue("Require-Bundle", "org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.jface,org.eclipse.swt,"
				+ "com.ibm.productivity.tools.service,com.ibm.productivity.tools.standalone");
		a.putValue("Import-Package", "org.osgi.framework");
		File jar = new File(work, "documentdriver.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			String path = DocumentDriver.class.getName().replace('.', '/') + ".class";
			out.putNextEntry(new JarEntry(path));
			try (InputStream in = DocumentDriver.class.getClassLoader().getResourceAsStream(path)) {
				in.transferTo(out);
			}
		}
		return jar;
	}
}
