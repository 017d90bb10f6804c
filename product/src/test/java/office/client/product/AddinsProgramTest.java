package office.client.product;

import static org.junit.Assert.assertTrue;

import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XModel;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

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
 * the location's file; an SEditor: URI of a spreadsheet opens through the registry as a spreadsheet view.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddinsProgramTest {

	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));
	private static final long TIMEOUT = 180;

	private static File work, letter, remote;
	private static int port, commands;
	private static ProgramStartTest.Output program;
	private static Process process;

	@BeforeClass
	public static void startProgram() throws Exception {
		work = Files.createTempDirectory("office-addins").toFile();
		letter = new File(work, "letter.odt");
		remote = new File(new File(work, "location"), "report.odt");
		remote.getParentFile().mkdir();
		writeOdt(letter, "Dear reader");
		writeOdt(remote, "Quarterly report");
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ProcessBuilder builder = new ProcessBuilder("xvfb-run", "-a", new File(PRODUCT, "start.sh").getAbsolutePath(), "-data",
				new File(work, "data").getPath(), "-file", letter.getPath()).redirectErrorStream(true);
		builder.environment().put("JAVA_OPTS", "-Dcom.ibm.productivity.tools.core.officePort=" + port + " -Daddindriver.dir=" + work
				+ " -Daddindriver.remote=" + remote + " -Dosgi.bundles=" + ProgramStartTest.bundlesWith(driver()));
		builder.environment().remove("DISPLAY");
		process = builder.start();
		program = new ProgramStartTest.Output(process, new File(work, "program.log"));
		awaitModel(letter.getName());
	}

	@AfterClass
	public static void tearDown() {
		if (process != null) {
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
		}
	}

	@Test
	public void aAddinShowsInTheAddinsMenuAndToolbarAndRuns() throws Exception {
		String active = command("active", "views .*");
		assertTrue(active, active.endsWith("active " + letter.getPath()));
		command("menu Add-ins/" + AddinDriver.ACTION, "selecting .*");
		program.await("addin driver: " + AddinDriver.ACTION + " ran from MenuItem in " + letter.getPath(), TIMEOUT);
		command("tool", "pressing tool item .*");
		program.await("addin driver: " + AddinDriver.ACTION + " ran from ToolItem in " + letter.getPath(), TIMEOUT);
	}

	@Test
	public void bOpenFromOpensTheLocationsFileAndWritesTheSavedChangeBack() throws Exception {
		command("menu File/Open From/" + AddinDriver.NAME, "selecting .*");
		XModel copy = awaitModel(remote.getName());
		assertTrue(copy.getURL(), !copy.getURL().contains("/location/"));
		UnoRuntime.queryInterface(XTextDocument.class, copy).getText().getEnd().setString(", changed by the test");
		String saved = command("save report", "saved .*");
		assertTrue(saved, saved.endsWith("true"));
		program.await("addin driver: written back to SEditor:" + remote, TIMEOUT);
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
	}

	/** Has the add-in driver run the command; returns its answer line. */
	private static String command(String command, String answer) throws Exception {
		Files.writeString(new File(work, ++commands + ".cmd").toPath(), command);
		return program.await("addin driver " + commands + ": " + answer, TIMEOUT);
	}

	/** Waits for an office frame showing a document whose URL ends with the name; returns its document. */
	private static XModel awaitModel(String name) throws Exception {
		XComponentContext local = Bootstrap.createInitialComponentContext(null);
		XUnoUrlResolver resolver = UnoRuntime.queryInterface(XUnoUrlResolver.class,
				local.getServiceManager().createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", local));
		for (long end = System.currentTimeMillis() + TIMEOUT * 1000; System.currentTimeMillis() < end; Thread.sleep(500)) {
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
					if (model != null && model.getURL().endsWith("/" + name))
						return model;
				}
			} catch (com.sun.star.lang.IndexOutOfBoundsException closing) {
				continue;
			}
		}
		throw new AssertionError("no office frame shows " + name + "\n" + program.text());
	}

	/** A minimal text document with one paragraph. */
	private static void writeOdt(File file, String paragraph) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">"
					+ "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.text\"/>"
					+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/></manifest:manifest>").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("content.xml"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" "
					+ "xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" office:version=\"1.2\"><office:body><office:text><text:p>"
					+ paragraph + "</text:p></office:text></office:body></office:document-content>").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Packs AddinDriver (with its inner classes) and its plugin.xml as a bundle. */
	private static File driver() throws Exception {
		Manifest manifest = new Manifest();
		Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "office.client.product.addindriver;singleton:=true");
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Bundle-Activator", AddinDriver.class.getName());
		a.putValue("Require-Bundle", "org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.jface,org.eclipse.swt,org.eclipse.core.runtime,"
				+ "org.eclipse.equinox.common,com.ibm.rcp.editor.addin,com.ibm.content.operations,com.ibm.productivity.tools.content,"
				+ "com.ibm.productivity.tools.service,com.ibm.productivity.tools.standalone");
		a.putValue("Import-Package", "org.osgi.framework");
		File jar = new File(work, "addindriver.jar");
		String dir = AddinDriver.class.getPackage().getName().replace('.', '/') + "/";
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			out.putNextEntry(new JarEntry("plugin.xml"));
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><?eclipse version=\"3.4\"?><plugin>"
					+ "<extension point=\"com.ibm.content.operations.contentTypes\"><contentType type=\"office.client.test.addin\" "
					+ "name=\"Test add-in\" parent=\"x-application/eaf.addin\"><service name=\"eaf.addinservice\" class=\""
					+ AddinDriver.class.getName() + "\"/></contentType></extension></plugin>").getBytes(StandardCharsets.UTF_8));
			for (File c : new File(AddinDriver.class.getResource(AddinDriver.class.getSimpleName() + ".class").toURI()).getParentFile().listFiles())
				if (c.getName().startsWith(AddinDriver.class.getSimpleName())) {
					out.putNextEntry(new JarEntry(dir + c.getName()));
					out.write(Files.readAllBytes(c.toPath()));
				}
		}
		return jar;
	}
}
