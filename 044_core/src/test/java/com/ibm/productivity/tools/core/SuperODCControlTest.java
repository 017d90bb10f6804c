/*
 * Runs a text-document round trip through SuperODCControl in a second JVM, under an X display
 * started by xvfb-run. The test only launches that driver and afterwards checks what the driver
 * leaves behind: the lines it printed to driver.log, and the saved file. The driver starts the
 * office with the command, environment and profile that OfficeConfigurationService gives, connects
 * to it over UNO and embeds the control in an SWT shell. It then creates a document, registers a
 * status listener, edits and saves twice, and prints each result for the test to match.
 */
package com.ibm.productivity.tools.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.core.internal.core.OfficeCommand;
import com.ibm.productivity.tools.core.internal.core.OfficeConfigurationService;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Assume;
import org.junit.Test;

/**
 * Shows a new text document in the control's office frame inside an SWT shell (under Xvfb, with
 * the office started with the core's configuration), changes it, saves it as a file and saves a
 * further change; the file must hold both. An office command's status listener is told the zoom.
 */
public class SuperODCControlTest {

	@Test
	public void newDocumentIsShownChangedAndSaved() throws Exception {
		// Assume makes the test count as skipped rather than failed on machines without the office
		// or Xvfb.
		Assume.assumeTrue("LibreOffice is not installed", new File("/usr/lib/libreoffice/program/soffice").canExecute());
		Assume.assumeTrue("xvfb-run is not installed", new File("/usr/bin/xvfb-run").canExecute());
		File work = Files.createTempDirectory("odc-control").toFile();
		File saved = new File(work, "saved.odt");
		// The driver gets the same java binary and class path as this JVM. Its arguments are the
		// work folder and the target file, and all of its output goes to driver.log.
		ProcessBuilder builder = new ProcessBuilder(Arrays.asList("xvfb-run", "-a", new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), Driver.class.getName(), work.getPath(), saved.getPath()))
				.redirectErrorStream(true).redirectOutput(new File(work, "driver.log"));
		// xvfb-run -a sets DISPLAY to the server it starts, so the inherited value is dropped here
		// and never reaches the driver.
		builder.environment().remove("DISPLAY");
		Process driver = builder.start();
		try {
			assertTrue("the driver ends", driver.waitFor(180, TimeUnit.SECONDS));
		} finally {
			// This runs even when the wait times out, so a hung driver does not leave the office
			// or Xvfb running.
			driver.descendants().forEach(ProcessHandle::destroyForcibly);
			driver.destroyForcibly();
		}
		String log = Files.readString(new File(work, "driver.log").toPath());
		// The log is the assertion message, so any failure shows everything the driver printed.
		// This line is only reached after waitFor returned true.
		assertEquals(log, 0, driver.exitValue());
		// Type 2 is the value the driver passes to newDocument.
		assertTrue(log, log.contains("type 2, current frame is main frame true"));
		assertTrue(log, log.contains("zoom listened true, told true"));
		assertTrue(log, log.contains("changed true, saved as true, changed after save false"));
		assertTrue(log, log.contains("saved again true, changed false"));
		// An .odt file is a zip whose text is in content.xml. Finding both strings there shows
		// that the second save wrote the change made after saveAs.
		try (ZipFile odt = new ZipFile(saved)) {
			String content = new String(odt.getInputStream(odt.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(content, content.contains("First words") && content.contains("and more"));
		}
	}

	/** Runs in its own JVM on the Xvfb display: args work folder, file to save. */
	public static class Driver {
		public static void main(String[] args) throws Exception {
			// The office profile lives inside the test's temporary work folder.
			OfficeConfigurationService config = new OfficeConfigurationService(new File(args[0], "profile"));
			// The command is the executable path followed by the start service parameters, so the
			// array is one longer than those parameters.
			String[] command = new String[config.getStartServiceParameter().length + 1];
			command[0] = config.getApplicationPath() + "/" + config.getExecFileName();
			System.arraycopy(config.getStartServiceParameter(), 0, command, 1, command.length - 1);
			Process office = Runtime.getRuntime().exec(command, config.getSystemEnvironments());
			try {
				// The office needs time to start listening, so connect keeps retrying for up to 60
				// s.
				XMultiServiceFactory factory = connect(config.getConnectionUNOUrl());
				Display display = new Display();
				Shell shell = new Shell(display);
				shell.setSize(800, 600);
				SuperODCControl control = new SuperODCControl(shell, SWT.NONE, factory);
				// The control fills the shell's client area (800×600 minus decorations).
				control.getControl().setBounds(shell.getClientArea());
				shell.open();
				control.newDocument(2);
				RemoteOfficeFrame frame = control.getOfficeFrame();
				System.out.println("type " + frame.getDocumentType() + ", current frame is main frame "
						+ (frame.getCurrentFrame() == frame.getMainFrame()));
				// A one-element array lets the anonymous listener store the state, which the
				// polling loop on this thread then reads.
				final Object[] zoom = new Object[1];
				// A non-null return from addStatusListener is taken as a successful registration.
				boolean listened = new OfficeCommand((short) 10000).addStatusListener(frame, new XStatusListener() {
					public void statusChanged(FeatureStateEvent event) {
						zoom[0] = event.State;
					}

					public void disposing(com.sun.star.lang.EventObject event) {
					}
				}, null) != null;
				// Polls every 100 ms for at most 10 s until the listener has been told a state.
				for (long end = System.currentTimeMillis() + 10000; zoom[0] == null && System.currentTimeMillis() < end;)
					Thread.sleep(100);
				System.out.println("zoom listened " + listened + ", told " + (zoom[0] != null));
				// Edits go through the frame's model queried as XTextDocument. getEnd().setString
				// appends at the end of the text.
				XTextDocument text = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, frame.getModel());
				text.getText().getEnd().setString("First words");
				// Read before saveAs and expected to be true. After saveAs the test expects false.
				boolean changed = control.isModified();
				boolean savedAs = control.saveAs(new File(args[1]), "writer8");
				System.out.println("changed " + changed + ", saved as " + savedAs + ", changed after save " + control.isModified());
				text.getText().getEnd().setString(" and more");
				// save writes to the file that saveAs chose, so the file ends up holding "First
				// words and more".
				System.out.println("saved again " + control.save() + ", changed " + control.isModified());
				control.dispose();
				((XDesktop) UnoRuntime.queryInterface(XDesktop.class, factory.createInstance("com.sun.star.frame.Desktop"))).terminate();
				display.dispose();
			} finally {
				office.descendants().forEach(ProcessHandle::destroy);
				office.destroy();
			}
			// Only reached without an exception. It ends the JVM even while other threads are
			// still alive.
			System.exit(0);
		}

		/**
		 * Builds a local UNO context, resolves the remote service manager from the three URL parts
		 * joined by ";", and returns the service manager of its DefaultContext.
		 */
		private static XMultiServiceFactory connect(String[] url) throws Exception {
			XComponentContext local = Bootstrap.createInitialComponentContext(null);
			XUnoUrlResolver resolver = (XUnoUrlResolver) UnoRuntime.queryInterface(XUnoUrlResolver.class, local
					.getServiceManager().createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", local));
			// Retries every 200 ms. Only NoConnectException is retried, and only until 60 s have
			// passed. Every other exception ends the attempt at once.
			for (long end = System.currentTimeMillis() + 60000;; Thread.sleep(200)) {
				try {
					Object manager = resolver.resolve("uno:" + url[0] + ";" + url[1] + ";" + url[2]);
					Object context = ((XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, manager)).getPropertyValue("DefaultContext");
					return (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class,
							((XComponentContext) UnoRuntime.queryInterface(XComponentContext.class, context)).getServiceManager());
				} catch (com.sun.star.connection.NoConnectException e) {
					if (System.currentTimeMillis() > end)
						throw e;
				}
			}
		}
	}
}
