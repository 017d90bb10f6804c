package com.ibm.productivity.tools.standalone;

import static org.junit.Assert.assertTrue;

import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * Drives the assembled program (product/target/office, or system property product.dir) under Xvfb
 * with the office on localhost: "-new document" and File > New > Document each show a new text
 * document in an office frame, and "-file x.odt" opens the file; a change to it, closed through the
 * editor service, is asked about and saved to the file. Skipped when the program has not been
 * assembled yet.
 */
public class DocumentsProgramTest {

	private static final File PRODUCT = new File(System.getProperty("product.dir", "../product/target/office"));

	private final List<Process> processes = new ArrayList<>();

	@After
	public void tearDown() {
		for (Process p : processes) {
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
		}
	}

	@Test
	public void newDocumentsFromTheCommandLineAndTheFileMenuAreShown() throws Exception {
		assumeProgram();
		File work = Files.createTempDirectory("documents-new").toFile();
		int port = freePort();
		start(work, port, driverOptions(work), "-new", "document");
		XModel model = awaitDocument(port, "", 1);
		assertTrue(((XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, model)).supportsService("com.sun.star.text.TextDocument"));

		assertTrue(new File(work, "new").createNewFile());
		model = awaitDocument(port, "", 2);
		assertTrue(((XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, model)).supportsService("com.sun.star.text.TextDocument"));
	}

	@Test
	public void changedFileIsAskedAboutAndSavedOnClose() throws Exception {
		assumeProgram();
		File work = Files.createTempDirectory("documents-file").toFile();
		File odt = new File(work, "letter.odt");
		writeOdt(odt, "Dear reader");
		int port = freePort();
		File log = start(work, port, driverOptions(work), "-file", odt.getPath());
		XModel model = awaitDocument(port, odt.toURI().getRawPath(), 1);
		((XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, model)).getText().getEnd().setString(", the test was here");

		assertTrue(new File(work, "close").createNewFile());
		String text = awaitLog(log, "document driver: closed");
		assertTrue(text, text.contains("document driver: question 'letter.odt' has been modified. Save changes?"));
		try (ZipFile zip = new ZipFile(odt)) {
			String content = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(content, content.contains("the test was here"));
		}
	}

	private static void assumeProgram() {
		Assume.assumeTrue("the program is not assembled", new File(PRODUCT, "start.sh").exists());
		Assume.assumeTrue("LibreOffice is not installed", new File("/usr/lib/libreoffice/program/soffice").canExecute());
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts the program under xvfb-run; returns its log file. */
	private File start(File work, int port, String javaOpts, String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList("xvfb-run", "-a", new File(PRODUCT, "start.sh").getAbsolutePath(),
				"-data", new File(work, "data").getPath()));
		command.addAll(Arrays.asList(args));
		File log = new File(work, "program.log");
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log);
		builder.environment().put("JAVA_OPTS", "-Dcom.ibm.productivity.tools.core.officePort=" + port + javaOpts);
		builder.environment().remove("DISPLAY");
		processes.add(builder.start());
		return log;
	}

	private static String driverOptions(File work) throws Exception {
		return " -Dosgi.bundles=" + bundlesWith(driver(work)) + " -Ddocumentdriver.dir=" + work;
	}

	/**
	 * Waits (up to 3 minutes) for the count-th office frame showing a document whose URL ends with
	 * the path, and returns its document.
	 */
	private static XModel awaitDocument(int port, String path, int count) throws Exception {
		XComponentContext local = Bootstrap.createInitialComponentContext(null);
		XUnoUrlResolver resolver = (XUnoUrlResolver) UnoRuntime.queryInterface(XUnoUrlResolver.class,
				local.getServiceManager().createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", local));
		for (long end = System.currentTimeMillis() + 180000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			try {
				Object manager = resolver.resolve("uno:socket,host=localhost,port=" + port + ";urp;StarOffice.ServiceManager");
				XComponentContext context = (XComponentContext) UnoRuntime.queryInterface(XComponentContext.class,
						((XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, manager)).getPropertyValue("DefaultContext"));
				XMultiComponentFactory factory = context.getServiceManager();
				XIndexAccess frames = ((XFramesSupplier) UnoRuntime.queryInterface(XFramesSupplier.class,
						factory.createInstanceWithContext("com.sun.star.frame.Desktop", context))).getFrames();
				for (int i = 0, found = 0; i < frames.getCount(); i++) {
					XFrame frame = (XFrame) UnoRuntime.queryInterface(XFrame.class, frames.getByIndex(i));
					XModel model = frame.getController() == null ? null : frame.getController().getModel();
					if (model != null && model.getURL().endsWith(path) && ++found == count)
						return model;
				}
			} catch (com.sun.star.connection.NoConnectException notYet) {
			}
		}
		throw new AssertionError("no office frame shows " + path);
	}

	private static String awaitLog(File log, String line) throws Exception {
		for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end; Thread.sleep(300)) {
			String text = Files.readString(log.toPath(), StandardCharsets.ISO_8859_1);
			if (text.contains(line))
				return text;
		}
		return Files.readString(log.toPath(), StandardCharsets.ISO_8859_1);
	}

	/** A minimal ODF text document with one paragraph. */
	private static void writeOdt(File file, String paragraph) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			byte[] mimetype = "application/vnd.oasis.opendocument.text".getBytes(StandardCharsets.US_ASCII);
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
					+ "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.text\"/>"
					+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/></manifest:manifest>").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("content.xml"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" "
					+ "xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" office:version=\"1.2\"><office:body><office:text><text:p>"
					+ paragraph + "</text:p></office:text></office:body></office:document-content>").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The osgi.bundles of the program's config.ini with the bundle added and started. */
	private static String bundlesWith(File bundle) throws Exception {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(new File(PRODUCT, "configuration/config.ini"))) {
			config.load(in);
		}
		return config.getProperty("osgi.bundles") + ",reference:file:" + bundle.getAbsolutePath() + "@start";
	}

	/** Packs DocumentDriver as a bundle. */
	private static File driver(File work) throws Exception {
		Manifest manifest = new Manifest();
		Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "com.ibm.productivity.tools.standalone.documentdriver");
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Bundle-Activator", DocumentDriver.class.getName());
		a.putValue("Require-Bundle", "org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.swt,com.ibm.productivity.tools.service,com.ibm.productivity.tools.standalone");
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
