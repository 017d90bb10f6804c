/*
 * Runs the program with the bundles from its own config.ini plus two more: the PreferencesDriver
 * bundle and an example preference bundle packed here from test resources. The page ids to open
 * are passed in a system property. The driver's log lines are then parsed with value, which takes
 * the bracketed text after "opened", "changed" and "reopened" for each page. The test also reads
 * the office profile's registrymodifications.xcu under the data directory to see that the changes
 * were written there. Finally it checks the example's Config Admin line, the refused tab stop, the
 * reduced dialog's roots and the plug-ins page addresses.
 */
package office.client.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Starts the assembled program with the PreferencesDriver bundle: each preference page opens from File >
 * Preferences with the values of LibreOffice's configuration (or the plug-in's store), a change made on it
 * and confirmed with OK is shown again when the page reopens, and an out-of-range tab stop is refused; the
 * reduced dialog shows the document editors and extension roots; the plug-ins page address of 023.
 */
public class PreferencePagesTest {

	private static final File PRODUCT = new File(System.getProperty("product.dir", "target/office"));
	/**
	 * Common prefix of the program's own preference page ids.
	 */
	private static final String P = "com.ibm.productivity.tools.preferences.";
	/**
	 * Page ids in the order given to the driver; the last one is the page of the example bundle
	 * that exampleBundle packs.
	 */
	private static final String[] PAGES = { P + "presentations.Presentations", P + "presentations.View",
			P + "spreadsheets.Spreadsheets", P + "spreadsheets.Calculate", P + "spreadsheets.Changes",
			P + "spreadsheets.SortLists", P + "spreadsheets.View", "com.ibm.rcp.ui.browser.launcher.preference",
			"com.ibm.productivity.tools.livetext.preference.LiveTextPreferencePage", "org.example.mail.page" };

	@Test
	public void pagesStoreAndReload() throws Exception {
		File work = Files.createTempDirectory("office-prefs").toFile();
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(new File(PRODUCT, "configuration/config.ini"))) {
			config.load(in);
		}
		// osgi.bundles is rebuilt from config.ini, with both extra bundles appended as file
		// references that @start starts at launch.
		String bundles = config.getProperty("osgi.bundles") + ",reference:file:" + ProgramStartTest.driverBundle(work, PreferencesDriver.class,
				"org.eclipse.ui,org.eclipse.ui.workbench,org.eclipse.jface,org.eclipse.swt,org.eclipse.core.runtime,org.eclipse.equinox.preferences,org.osgi.service.cm", null).getAbsolutePath() + "@start"
				+ ",reference:file:" + exampleBundle(work).getAbsolutePath() + "@start";
		ProcessBuilder builder = new ProcessBuilder("xvfb-run", "-a", new File(PRODUCT, "start.sh").getAbsolutePath(),
				"-data", new File(work, "data").getPath()).redirectErrorStream(true).redirectOutput(new File(work, "out.log"));
		// Only osgi.bundles and the page list go into JAVA_OPTS here; no office port is set.
		builder.environment().put("JAVA_OPTS", "-Dosgi.bundles=" + bundles + " -Dprefsdriver.pages=" + String.join(",", PAGES));
		builder.environment().put("HOME", work.getPath()); // LibreOffice's profile of the run
		builder.environment().remove("DISPLAY");
		Process process = builder.start();
		String log = "";
		try {
			long end = System.currentTimeMillis() + 400_000;
			// Polls out.log every 500 ms until the driver reports done or failed, the program
			// exits, or 400 s pass.
			while (System.currentTimeMillis() < end && process.isAlive() && !log.contains("prefs driver: done") && !log.contains("prefs driver: failed")) {
				Thread.sleep(500);
				log = new String(Files.readAllBytes(new File(work, "out.log").toPath()), StandardCharsets.UTF_8);
			}
			assertTrue(log, log.contains("prefs driver: done"));
			// LibreOffice's own configuration holds the changes (1 inch tab stop = 2540 1/100 mm)
			File xcu = new File(work, "data/.metadata/.plugins/com.ibm.productivity.tools.core/office-profile/user/registrymodifications.xcu");
			String stored = "";
			// The configuration file may be written after the driver has finished, so it is reread
			// every 500 ms for up to 30 s until the tab stop entry appears.
			for (int i = 0; i < 60 && !stored.contains("Layout/Other/TabStop\"><prop oor:name=\"NonMetric\" oor:op=\"fuse\"><value>2540<"); i++) {
				Thread.sleep(500);
				stored = xcu.exists() ? new String(Files.readAllBytes(xcu.toPath()), StandardCharsets.UTF_8) : "";
			}
			// A 1 inch tab stop is stored as 2540 in the NonMetric property of Impress's layout;
			// the sort list check only requires that a List value is present.
			assertTrue(stored, stored.contains("/org.openoffice.Office.Impress/Layout/Other/TabStop\"><prop oor:name=\"NonMetric\" oor:op=\"fuse\"><value>2540<"));
			assertTrue(stored, stored.contains("/org.openoffice.Office.Calc/SortList\"><prop oor:name=\"List\" oor:op=\"fuse\"><value>"));
			for (String page : PAGES) {
				String opened = value(log, page, "opened"), changed = value(log, page, "changed");
				// A bracketed value of at most three characters, such as "[ ]", would show no
				// values.
				assertTrue(page + " shows values: " + opened, opened.length() > 3);
				assertTrue(page + " opens valid, with no raw message text:\n" + log, log.contains("prefs driver: " + page + " valid true\n"));
				assertTrue(page + " was changed: " + opened, !opened.equals(changed));
				// The changed text must equal the reopened text exactly, so the page must load
				// back what OK stored.
				assertEquals(page + " shows the stored change again", changed, value(log, page, "reopened"));
			}
			// "Keep the history" (the page's last control) shows what the browser does on a new profile: it keeps history
			assertTrue(log, value(log, "com.ibm.rcp.ui.browser.launcher.preference", "opened").endsWith(" x ]"));
			// 005's example page stores its fields with Config Admin: the ManagedService of its pid gets them
			Matcher mail = Pattern.compile("\\[\"(.*)\" \"(.*)\" ([xo]) \\]").matcher(value(log, "org.example.mail.page", "changed"));
			assertTrue(log, mail.matches());
			assertTrue(log, log.contains("prefs driver: org.example.mail got server=" + mail.group(1) + " interval=" + mail.group(2) + " notify=" + mail.group(3).equals("x") + "\n"));
			// Entering 99 as the tab stop must leave the page invalid with a range message.
			assertTrue(log, log.contains("prefs driver: tab stop 99 valid=false message=The tab stop must be between"));
			// the themes page is left out in this (standalone) product, as PreferenceHelper says
			assertTrue(log, log.contains("prefs driver: reduced dialog roots com.ibm.productivity.tools.preferences.DocumentEditors "
					+ "com.ibm.rcp.ui.browser.launcher.preference \n"));
			assertTrue(log, log.contains("prefs driver: plug-ins page https://extensions.libreoffice.org/\n"));
			assertTrue(log, log.contains("prefs driver: plug-ins page http://localhost:8080/plug-ins?a=1\n"));
		} finally {
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly().waitFor(20, TimeUnit.SECONDS);
		}
	}

	/** The example bundle of 005_preference/README.md, as that README builds it (src/test/resources/org.example.mail/). */
	private static File exampleBundle(File work) throws Exception {
		// The resource directory is relative, so it resolves against the working directory of the
		// test run.
		File jar = new File(work, "org.example.mail.jar"), dir = new File("src/test/resources/org.example.mail");
		String page = "org/example/mail/MailPreferencePage.class";
		// The manifest is read from the resource directory, so the jar carries that bundle's OSGi
		// headers.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), new Manifest(new FileInputStream(new File(dir, "META-INF/MANIFEST.MF"))))) {
			for (String entry : new String[] { "plugin.xml", "OSGI-INF/metatype/metatype.xml", page }) {
				out.putNextEntry(new JarEntry(entry));
				// The class file comes from the test classpath and the other entries from the
				// resource directory; the identity comparison holds because the array holds the
				// same page reference.
				out.write(Files.readAllBytes((entry == page ? new File(PreferencePagesTest.class.getResource("/" + page).toURI()) : new File(dir, entry)).toPath()));
			}
		}
		return jar;
	}

	private static String value(String log, String page, String what) {
		// The page id is quoted so its dots match literally; the greedy group runs to the last "]"
		// on that line, since "." does not match a line end, and only the first matching line is
		// used.
		Matcher m = Pattern.compile("prefs driver: " + Pattern.quote(page) + " " + what + " (\\[.*\\])").matcher(log);
		assertTrue(page + " " + what + ":\n" + log, m.find());
		return m.group(1);
	}

}
