/*
 * Launches the assembled program as separate processes and judges it only by their combined
 * output, which Output copies to a log file and keeps in memory for await to search. Each test
 * builds a throw-away driver bundle from the compiled test classes with driverBundle, appends it
 * to the config.ini's bundle list with bundlesWith, and passes that through JAVA_OPTS; the driver
 * reacts when the test creates a trigger file. Every started process is tracked so tearDown kills
 * it and its children after each test. writeOdf, awaitModels and supports are static helpers for
 * writing ODF files and polling the office over a UNO socket.
 */
package office.client.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * Starts the assembled program (target/office/start.sh) under Xvfb and checks from its log: the splash shows
 * until the main window opens with its personality, title and File menu; a second start with arguments reaches
 * the running program; File > Exit (selected by the ExitDriver test bundle) shuts it down through the shutdown
 * listeners. The popup personality opens its window without a menu bar.
 */
public class ProgramStartTest {

	/**
	 * The product folder comes from system property product.dir, else target/office relative to
	 * the working directory.
	 */
	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));
	/**
	 * Seconds; awaitModels multiplies it by 1000 for milliseconds.
	 */
	private static final long TIMEOUT = 180;

	/**
	 * Every process a test starts, killed in tearDown whether the test passed or failed.
	 */
	private final List<Process> processes = new ArrayList<>();

	@After
	public void tearDown() {
		for (Process p : processes) {
			// Descendants are killed first because start.sh and xvfb-run run the program as child
			// processes that killing the parent alone could leave behind.
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
		}
	}

	@Test
	public void startSecondStartAndExit() throws Exception {
		// The temporary folder holds the logs, the driver jar, the workspace and the trigger file.
		File work = Files.createTempDirectory("office-start").toFile();
		File data = new File(work, "data");
		File trigger = new File(work, "exit.now");
		// Whether any entry in plugins starts with the baseshell name decides the personality
		// expected and the extra splash and shutdown checks.
		boolean baseshell = new File(PRODUCT, "plugins").list((d, n) -> n.startsWith("com.ibm.productivity.tools.baseshell")).length > 0;

		// The driver requires the UI bundles, plus baseshell when present, and then also
		// contributes a watcher extension naming ExitDriver$Splash; without baseshell it gets no
		// plugin.xml. The trigger path reaches the driver as a system property.
		Output first = start(work, "first", "-Dosgi.bundles=" + bundlesWith(driverBundle(work, ExitDriver.class, "org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.jface,org.eclipse.swt"
				+ (baseshell ? ",com.ibm.productivity.tools.baseshell" : ""), baseshell ? "<extension point=\"com.ibm.productivity.tools.baseshell.standaloneCycle\">"
						+ "<watcher id=\"office.client.product.splash\" name=\"splash\" class=\"office.client.product.ExitDriver$Splash\"/></extension>" : null))
				+ " -Dexitdriver.trigger=" + trigger, true, "-data", data.getPath());
		if (baseshell) {
			// The lookahead keeps the rest of the line out of the match, so await returns only
			// "exit driver: splash shown" or "closed", which the assertions compare.
			assertEquals("exit driver: splash shown", first.await("exit driver: splash [a-z ]+(?= before the main window opens)", TIMEOUT));
			assertEquals("exit driver: splash closed", first.await("exit driver: splash [a-z ]+(?= when the main window opened)", TIMEOUT));
		}
		String opened = first.await("Window opened: .*", TIMEOUT);
		// Groups: 1 personality, 2 advisor, 3 title in quotes, 4 the File menu's items joined by
		// ", ".
		Matcher window = Pattern.compile("Window opened: personality (\\S+), advisor (\\S+), title \"(.*)\", menus \\[File\\[([^\\]]*)\\]").matcher(opened);
		assertTrue(opened, window.find());
		assertEquals(baseshell ? "com.ibm.productivity.tools.standalone.personality" : "com.ibm.rcp.platform.personality", window.group(1));
		if (!first.text().contains("could not be found"))
			assertFalse("the window has the product's name as title", window.group(3).isEmpty());
		List<String> file = Arrays.asList(window.group(4).split(", "));
		assertTrue(file.toString(), file.stream().anyMatch(item -> item.startsWith("Preferences")));
		// Exit must be the File menu's last item.
		assertEquals("Exit", file.get(file.size() - 1));
		if (baseshell) // the recent files submenu sits between Preferences and Exit
			assertTrue(file.toString(), file.size() >= 3);

		// The second start gets no display and no driver; it must hand its arguments to the first
		// program and exit with 0.
		Output second = start(work, "second", "", false, "-data", data.getPath(), "-homepage", "second start");
		assertTrue(second.process.waitFor(TIMEOUT, TimeUnit.SECONDS));
		assertEquals(second.text(), 0, second.process.exitValue());
		assertTrue(second.text(), second.text().contains("Arguments handed to the running program"));
		// The first program's log shows the arguments as a list, so "second start" must arrive as
		// one element.
		first.await("Open request received: \\[-homepage, second start\\]", TIMEOUT);

		// Creating the trigger makes ExitDriver select File > Exit; createNewFile returns false if
		// the file already exists, failing the test.
		assertTrue(trigger.createNewFile());
		first.await("exit driver: selecting File > Exit", TIMEOUT);
		assertTrue(first.process.waitFor(TIMEOUT, TimeUnit.SECONDS));
		assertEquals(first.text(), 0, first.process.exitValue());
		assertTrue(first.text(), first.text().contains("Workbench shut down"));
		// Searches the whole output, not only the shutdown part.
		assertFalse("no NullPointerException, even as the window title is reset at exit", first.text().contains("NullPointerException"));
		if (baseshell)
			assertTrue(first.text(), first.text().contains("PlatformShutdownListener.handleShutdown() returned true"));
	}

	@Test
	public void popupPersonalityOpensPopupWindow() throws Exception {
		File work = Files.createTempDirectory("office-popup").toFile();
		File trigger = new File(work, "exit.now");
		// This driver has no extensions; -personality chooses the shelf personality for the
		// window.
		Output popup = start(work, "popup", "-Dosgi.bundles=" + bundlesWith(driverBundle(work, ExitDriver.class, "org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.jface,org.eclipse.swt", null))
				+ " -Dexitdriver.trigger=" + trigger, true, "-data", new File(work, "data").getPath(), "-personality", "com.ibm.rcp.ui.shelf.personality");
		String opened = popup.await("Window opened: .*", TIMEOUT);
		assertTrue(opened, opened.startsWith("Window opened: personality com.ibm.rcp.ui.shelf.personality, advisor "
				+ "com.ibm.rcp.platform.personality.popup.PopupWindowAdvisor"));
		// "menus []" at the end of the line means the window's menu bar list is empty.
		assertTrue("the popup window has no menu bar: " + opened, opened.endsWith(", menus []"));
		assertTrue(trigger.createNewFile());
		assertTrue(popup.process.waitFor(TIMEOUT, TimeUnit.SECONDS));
		assertFalse("the popup window has no tool bars to fill: " + popup.text(), popup.text().contains("NullPointerException"));
	}

	/** Starts start.sh (under xvfb-run when it needs a display) with its output collected. */
	private Output start(File work, String name, String javaOpts, boolean display, String... args) throws IOException {
		List<String> command = new ArrayList<>();
		// xvfb-run -a picks a free server number, so several runs do not collide.
		if (display)
			command.addAll(Arrays.asList("xvfb-run", "-a"));
		command.add(new File(PRODUCT, "start.sh").getAbsolutePath());
		command.addAll(Arrays.asList(args));
		// stderr is merged into stdout so a single reader sees all output in order.
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().put("JAVA_OPTS", javaOpts);
		// DISPLAY is removed so the program only ever sees the virtual display, or none at all
		// when display is false.
		builder.environment().remove("DISPLAY");
		Process process = builder.start();
		processes.add(process);
		// The log file is named after name, in work.
		return new Output(process, new File(work, name + ".log"));
	}

	/** The osgi.bundles of the product's config.ini with the bundle added and started. */
	static String bundlesWith(File bundle) throws IOException {
		// config.ini is read as a properties file; reference:file: installs the jar in place and
		// @start starts it.
		Properties config = new Properties();
		try (InputStream in = new java.io.FileInputStream(new File(PRODUCT, "configuration/config.ini"))) {
			config.load(in);
		}
		return config.getProperty("osgi.bundles") + ",reference:file:" + bundle.getAbsolutePath() + "@start";
	}

	/**
	 * Packs the driver class with its inner classes as a bundle in the folder: the driver is its activator, it
	 * requires the bundles and, with extensions, has a plugin.xml holding them.
	 */
	static File driverBundle(File work, Class<?> driver, String requires, String extensions) throws Exception {
		// ExitDriver becomes "exitdriver": jar exitdriver.jar and symbolic name
		// office.client.product.exitdriver.
		String name = driver.getSimpleName().toLowerCase();
		Manifest manifest = new Manifest();
		Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		// The bundle is marked singleton only when it has a plugin.xml, since the extension
		// registry takes extensions only from singleton bundles.
		a.putValue("Bundle-SymbolicName", "office.client.product." + name + (extensions == null ? "" : ";singleton:=true"));
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Bundle-Activator", driver.getName());
		a.putValue("Require-Bundle", requires);
		// Only these two packages are imported; the rest comes through Require-Bundle.
		a.putValue("Import-Package", "org.osgi.framework,org.w3c.dom");
		File jar = new File(work, name + ".jar");
		// Entry paths mirror the package folders, e.g. office/client/product/.
		String dir = driver.getPackage().getName().replace('.', '/') + "/";
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			if (extensions != null) {
				out.putNextEntry(new JarEntry("plugin.xml"));
				out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><?eclipse version=\"3.4\"?><plugin>" + extensions + "</plugin>")
						.getBytes(StandardCharsets.UTF_8));
			}
			// Class files are read from the folder holding the driver's compiled class, so this
			// works only when test classes sit in a directory; the driver and its nested classes
			// (Driver$...) are copied.
			for (File c : new File(driver.getResource(driver.getSimpleName() + ".class").toURI()).getParentFile().listFiles())
				if (c.getName().equals(driver.getSimpleName() + ".class") || c.getName().startsWith(driver.getSimpleName() + "$")) {
					out.putNextEntry(new JarEntry(dir + c.getName()));
					out.write(Files.readAllBytes(c.toPath()));
				}
		}
		return jar;
	}

	/** A minimal ODF document of the kind ("text", "spreadsheet", "presentation") with the body. */
	static void writeOdf(File file, String kind, String body) throws IOException {
		// Kind "text" gives "application/vnd.oasis.opendocument.text".
		byte[] mimetype = ("application/vnd.oasis.opendocument." + kind).getBytes(StandardCharsets.US_ASCII);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// The mimetype entry goes first and uncompressed; a STORED entry needs its size and
			// CRC set before putNextEntry, or ZipOutputStream throws.
			ZipEntry entry = new ZipEntry("mimetype");
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(mimetype.length);
			CRC32 crc = new CRC32();
			crc.update(mimetype);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(mimetype);
			// The manifest lists the root with the document's media type and content.xml.
			zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">"
					+ "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"" + new String(mimetype, StandardCharsets.US_ASCII) + "\"/>"
					+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/></manifest:manifest>").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("content.xml"));
			// body is inserted as is inside office:body; the text, table and draw namespaces are
			// declared so it can use them.
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" "
					+ "xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\" "
					+ "xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\" office:version=\"1.2\"><office:body>" + body
					+ "</office:body></office:document-content>").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Waits for at least count frames of the office on the port showing a document that matches; returns those documents. */
	static List<XModel> awaitModels(int port, Predicate<XModel> matches, int count, Output program) throws Exception {
		// A local UNO context, bootstrapped with no extra parameters, supplies the URL resolver.
		XComponentContext local = Bootstrap.createInitialComponentContext(null);
		XUnoUrlResolver resolver = UnoRuntime.queryInterface(XUnoUrlResolver.class,
				local.getServiceManager().createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", local));
		List<XModel> models = new ArrayList<>();
		// Polls every 500 ms until enough matching frames are seen or TIMEOUT passes; each pass
		// starts from an empty list so the count comes from one snapshot.
		for (long end = System.currentTimeMillis() + TIMEOUT * 1000; models.size() < count && System.currentTimeMillis() < end; Thread.sleep(500)) {
			models.clear();
			Object manager;
			try {
				manager = resolver.resolve("uno:socket,host=localhost,port=" + port + ";urp;StarOffice.ServiceManager");
			} catch (com.sun.star.connection.NoConnectException notYet) {
				// The office is not listening yet, so the loop tries again.
				continue;
			}
			XComponentContext context = UnoRuntime.queryInterface(XComponentContext.class,
					UnoRuntime.queryInterface(XPropertySet.class, manager).getPropertyValue("DefaultContext"));
			XIndexAccess frames = UnoRuntime.queryInterface(XFramesSupplier.class,
					context.getServiceManager().createInstanceWithContext("com.sun.star.frame.Desktop", context)).getFrames();
			try { // frames may close while the office is polled
				// Frames with no controller or model are skipped.
				for (int i = 0; i < frames.getCount(); i++) {
					XFrame frame = UnoRuntime.queryInterface(XFrame.class, frames.getByIndex(i));
					XModel model = frame.getController() == null ? null : frame.getController().getModel();
					if (model != null && matches.test(model))
						models.add(model);
				}
			} catch (com.sun.star.lang.IndexOutOfBoundsException | com.sun.star.lang.DisposedException closing) {
				// The list is cleared so a half-read pass never meets count.
				models.clear();
			}
		}
		String text = program.text();
		// The message carries the log's last 20000 characters: with 50000 characters it starts at
		// 30000.
		assertTrue(models.size() + " office frames show the document\n" + text.substring(Math.max(0, text.length() - 20000)), models.size() >= count);
		return models;
	}

	/** Whether the document is of the office service. */
	static boolean supports(XModel model, String service) {
		// Queries XServiceInfo on the model and asks whether it supports the service name.
		return UnoRuntime.queryInterface(XServiceInfo.class, model).supportsService(service);
	}

	/** A process's output, copied to a log file as it comes. */
	static class Output {
		/**
		 * Exposed for waitFor and exitValue.
		 */
		final Process process;
		/**
		 * StringBuffer because the reader thread appends while the test thread reads.
		 */
		private final StringBuffer text = new StringBuffer();

		Output(Process process, File log) {
			this.process = process;
			Thread reader = new Thread(() -> {
				try (InputStream in = process.getInputStream(); FileOutputStream copy = new FileOutputStream(log)) {
					byte[] buffer = new byte[8192];
					// Reading stops when read returns -1 at end of stream, or 0.
					for (int n; (n = in.read(buffer)) > 0;) {
						copy.write(buffer, 0, n);
						text.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
					}
				} catch (IOException e) {
					// The exception text goes into the output so a failing await shows it.
					text.append(e);
				}
			});
			// Daemon so the reader never keeps the test JVM alive.
			reader.setDaemon(true);
			reader.start();
		}

		String text() {
			return text.toString();
		}

		/** Waits for a line matching the pattern and returns it. */
		String await(String regex, long seconds) throws InterruptedException {
			// Searches all output so far, not line by line; the earliest match wins, and .* stops
			// at a line break, so "Window opened: .*" returns one line.
			Pattern pattern = Pattern.compile(regex);
			long end = System.currentTimeMillis() + seconds * 1000;
			while (System.currentTimeMillis() < end) {
				Matcher m = pattern.matcher(text());
				if (m.find())
					return m.group();
				// Once the process has ended the output is searched once more, since the reader
				// may have appended in the meantime; then it fails without waiting out the
				// timeout.
				if (!process.isAlive() && !pattern.matcher(text()).find())
					break;
				Thread.sleep(250);
			}
			// The whole output goes into the message.
			throw new AssertionError("no \"" + regex + "\" in the program's output:\n" + text());
		}
	}
}
