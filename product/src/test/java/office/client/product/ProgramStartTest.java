package office.client.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * Starts the assembled program (target/office/start.sh) under Xvfb and checks from its log: the main window
 * opens with its personality, title and File menu; a second start with arguments reaches the running
 * program; File > Exit (selected by the ExitDriver test bundle) shuts it down through the shutdown listeners.
 */
public class ProgramStartTest {

	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));
	private static final long TIMEOUT = 180;

	private final List<Process> processes = new ArrayList<>();

	@After
	public void tearDown() {
		for (Process p : processes) {
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
		}
	}

	@Test
	public void startSecondStartAndExit() throws Exception {
		File work = Files.createTempDirectory("office-start").toFile();
		File data = new File(work, "data");
		File trigger = new File(work, "exit.now");
		boolean baseshell = new File(PRODUCT, "plugins").list((d, n) -> n.startsWith("com.ibm.productivity.tools.baseshell")).length > 0;

		Output first = start(work, "first", "-Dosgi.bundles=" + bundlesWith(exitDriver(work))
				+ " -Dexitdriver.trigger=" + trigger, true, "-data", data.getPath());
		String opened = first.await("Window opened: .*", TIMEOUT);
		Matcher window = Pattern.compile("Window opened: personality (\\S+), advisor (\\S+), title \"(.*)\", menus \\[File\\[([^\\]]*)\\]").matcher(opened);
		assertTrue(opened, window.find());
		assertEquals(baseshell ? "com.ibm.productivity.tools.standalone.personality" : "com.ibm.rcp.platform.personality", window.group(1));
		if (!first.text().contains("could not be found"))
			assertFalse("the window has the product's name as title", window.group(3).isEmpty());
		List<String> file = Arrays.asList(window.group(4).split(", "));
		assertTrue(file.toString(), file.stream().anyMatch(item -> item.startsWith("Preferences")));
		assertEquals("Exit", file.get(file.size() - 1));
		if (baseshell) // the recent files submenu sits between Preferences and Exit
			assertTrue(file.toString(), file.size() >= 3);

		Output second = start(work, "second", "", false, "-data", data.getPath(), "-homepage", "second start");
		assertTrue(second.process.waitFor(TIMEOUT, TimeUnit.SECONDS));
		assertEquals(second.text(), 0, second.process.exitValue());
		assertTrue(second.text(), second.text().contains("Arguments handed to the running program"));
		first.await("Open request received: \\[-homepage, second start\\]", TIMEOUT);

		assertTrue(trigger.createNewFile());
		first.await("exit driver: selecting File > Exit", TIMEOUT);
		assertTrue(first.process.waitFor(TIMEOUT, TimeUnit.SECONDS));
		assertEquals(first.text(), 0, first.process.exitValue());
		assertTrue(first.text(), first.text().contains("Workbench shut down"));
		if (baseshell)
			assertTrue(first.text(), first.text().contains("PlatformShutdownListener.handleShutdown() returned true"));
	}

	@Test
	public void popupPersonalityOpensPopupWindow() throws Exception {
		File work = Files.createTempDirectory("office-popup").toFile();
		Output popup = start(work, "popup", "", true, "-data", new File(work, "data").getPath(),
				"-personality", "com.ibm.rcp.ui.shelf.personality");
		String opened = popup.await("Window opened: .*", TIMEOUT);
		assertTrue(opened, opened.startsWith("Window opened: personality com.ibm.rcp.ui.shelf.personality, advisor "
				+ "com.ibm.rcp.platform.personality.popup.PopupWindowAdvisor"));
	}

	/** Starts start.sh (under xvfb-run when it needs a display) with its output collected. */
	private Output start(File work, String name, String javaOpts, boolean display, String... args) throws IOException {
		List<String> command = new ArrayList<>();
		if (display)
			command.addAll(Arrays.asList("xvfb-run", "-a"));
		command.add(new File(PRODUCT, "start.sh").getAbsolutePath());
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().put("JAVA_OPTS", javaOpts);
		builder.environment().remove("DISPLAY");
		Process process = builder.start();
		processes.add(process);
		return new Output(process, new File(work, name + ".log"));
	}

	/** The osgi.bundles of the product's config.ini with the bundle added and started. */
	static String bundlesWith(File bundle) throws IOException {
		Properties config = new Properties();
		try (InputStream in = new java.io.FileInputStream(new File(PRODUCT, "configuration/config.ini"))) {
			config.load(in);
		}
		return config.getProperty("osgi.bundles") + ",reference:file:" + bundle.getAbsolutePath() + "@start";
	}

	/** Packs ExitDriver as a bundle. */
	private static File exitDriver(File work) throws IOException {
		Manifest manifest = new Manifest();
		Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "office.client.product.exitdriver");
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Bundle-Activator", ExitDriver.class.getName());
		a.putValue("Require-Bundle", "org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.jface,org.eclipse.swt");
		a.putValue("Import-Package", "org.osgi.framework");
		File jar = new File(work, "exitdriver.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			String path = ExitDriver.class.getName().replace('.', '/') + ".class";
			out.putNextEntry(new JarEntry(path));
			try (InputStream in = ExitDriver.class.getClassLoader().getResourceAsStream(path)) {
				in.transferTo(out);
			}
		}
		return jar;
	}

	/** A process's output, copied to a log file as it comes. */
	static class Output {
		final Process process;
		private final StringBuffer text = new StringBuffer();

		Output(Process process, File log) {
			this.process = process;
			Thread reader = new Thread(() -> {
				try (InputStream in = process.getInputStream(); FileOutputStream copy = new FileOutputStream(log)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						copy.write(buffer, 0, n);
						text.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
					}
				} catch (IOException e) {
					text.append(e);
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		String text() {
			return text.toString();
		}

		/** Waits for a line matching the pattern and returns it. */
		String await(String regex, long seconds) throws InterruptedException {
			Pattern pattern = Pattern.compile(regex);
			long end = System.currentTimeMillis() + seconds * 1000;
			while (System.currentTimeMillis() < end) {
				Matcher m = pattern.matcher(text());
				if (m.find())
					return m.group();
				if (!process.isAlive() && !pattern.matcher(text()).find())
					break;
				Thread.sleep(250);
			}
			throw new AssertionError("no \"" + regex + "\" in the program's output:\n" + text());
		}
	}
}
