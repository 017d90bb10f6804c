package office.client.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * Starts the assembled program (start.sh under xvfb-run, office on a free localhost port) with "-file dom.odt";
 * the DomDriver add-in bundle builds the DOM over the open text view through DocumentBuilder, walks it and
 * inserts a paragraph, and the change is found in the office's document through plain UNO.
 */
public class DomProgramTest {

	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));
	private final List<Process> processes = new ArrayList<>();

	@After
	public void tearDown() {
		for (Process p : processes) {
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
		}
	}

	@Test
	public void anAddinBuildsTheDomOfTheOpenTextViewAndEditsIt() throws Exception {
		File work = Files.createTempDirectory("office-dom").toFile(), file = new File(work, "dom.odt");
		writeText(file, "<text:p>Dear reader</text:p><table:table table:name=\"T\"><table:table-column table:number-columns-repeated=\"2\"/>"
				+ "<table:table-row><table:table-cell><text:p>a1</text:p></table:table-cell><table:table-cell><text:p>b1</text:p>"
				+ "</table:table-cell></table:table-row></table:table>");
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ProcessBuilder builder = new ProcessBuilder("xvfb-run", "-a", new File(PRODUCT, "start.sh").getAbsolutePath(),
				"-data", new File(work, "data").getPath(), "-file", file.getPath()).redirectErrorStream(true);
		builder.environment().put("JAVA_OPTS", "-Dcom.ibm.productivity.tools.core.officePort=" + port + " -Ddomdriver.file=dom.odt"
				+ " -Dosgi.bundles=" + ProgramStartTest.bundlesWith(driver(work)));
		builder.environment().remove("DISPLAY");
		Process process = builder.start();
		processes.add(process);
		ProgramStartTest.Output program = new ProgramStartTest.Output(process, new File(work, "program.log"));

		String done = program.await("dom driver: (body|failed|no text view).*", 180);
		assertEquals(program.text(), "dom driver: body [text:user-field-decls, text:p=Dear reader, table:table, text:p=] last cell b1, connected true, inserted", done);

		XComponentContext local = Bootstrap.createInitialComponentContext(null);
		XComponentContext office = UnoRuntime.queryInterface(XComponentContext.class, UnoRuntime.queryInterface(XPropertySet.class,
				UnoRuntime.queryInterface(XUnoUrlResolver.class, local.getServiceManager().createInstanceWithContext(
						"com.sun.star.bridge.UnoUrlResolver", local)).resolve("uno:socket,host=localhost,port=" + port
								+ ";urp;StarOffice.ServiceManager")).getPropertyValue("DefaultContext"));
		XEnumeration documents = UnoRuntime.queryInterface(XDesktop.class, office.getServiceManager().createInstanceWithContext(
				"com.sun.star.frame.Desktop", office)).getComponents().createEnumeration();
		List<String> paragraphs = new ArrayList<>();
		while (documents.hasMoreElements()) {
			XModel model = UnoRuntime.queryInterface(XModel.class, documents.nextElement());
			if (model == null || !model.getURL().endsWith("/dom.odt"))
				continue;
			XEnumeration e = UnoRuntime.queryInterface(XEnumerationAccess.class,
					UnoRuntime.queryInterface(XTextDocument.class, model).getText()).createEnumeration();
			while (e.hasMoreElements()) {
				Object element = e.nextElement();
				boolean table = UnoRuntime.queryInterface(XServiceInfo.class, element).supportsService("com.sun.star.text.TextTable");
				paragraphs.add(table ? "#table" : UnoRuntime.queryInterface(XTextRange.class, element).getString());
			}
		}
		assertEquals(Arrays.asList("Added by the add-in", "Dear reader", "#table", ""), paragraphs);
	}

	/** A minimal ODF text document with the body. */
	private static void writeText(File file, String body) throws Exception {
		byte[] mimetype = "application/vnd.oasis.opendocument.text".getBytes(StandardCharsets.US_ASCII);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			ZipEntry entry = new ZipEntry("mimetype");
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(mimetype.length);
			java.util.zip.CRC32 crc = new java.util.zip.CRC32();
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
					+ "office:version=\"1.2\"><office:body><office:text>" + body + "</office:text></office:body></office:document-content>").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Packs DomDriver as a bundle. */
	private static File driver(File work) throws Exception {
		Manifest manifest = new Manifest();
		Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "office.client.product.domdriver");
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Bundle-Activator", DomDriver.class.getName());
		a.putValue("Require-Bundle", "org.eclipse.swt,org.eclipse.ui,org.eclipse.ui.workbench,com.ibm.productivity.tools.ui.views,com.ibm.productivity.tools.dom,"
				+ "com.ibm.productivity.tools.core.service");
		a.putValue("Import-Package", "org.osgi.framework,org.w3c.dom");
		File jar = new File(work, "domdriver.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			String path = DomDriver.class.getName().replace('.', '/') + ".class";
			out.putNextEntry(new JarEntry(path));
			try (InputStream in = DomDriver.class.getClassLoader().getResourceAsStream(path)) {
				in.transferTo(out);
			}
		}
		return jar;
	}
}
