/*
 * Tests the toolbar and status-bar items against a real SWT display and an OSGi framework, both
 * set up once for the class. Setup starts an X virtual framebuffer on the display named by DISPLAY
 * and opens an SWT Display. It then starts a framework whose storage sits in a temporary folder,
 * starts the Eclipse runtime on it, installs an empty bundle carrying the plug-in's symbolic name,
 * and makes an extension registry fed from the built plugin.xml the default. Status-item tests
 * give each item a CLabel on a fresh Shell, push ToolBarEvents through its first status listener
 * and read the label back. The action test reads contributions from that registry.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.productivity.tools.ui.toolbar.internal.BarEnableHelper;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The bar items of this plug-in in an OSGi framework holding a bundle of its name, with an extension
 * registry of its plugin.xml, on an Xvfb of the display the build gives the tests.
 */
public class ToolbarItemsTest {

	/**
	 * Class rule, so one temporary folder serves both the framework storage and the bundle jar,
	 * and it is deleted after the whole class has run.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static state shared by setup, teardown and the ServiceLoader-created helper below; the
	 * helper reads framework while tests run.
	 */
	private static Framework framework;
	private static Process xvfb;
	private static Display display;

	/** Classes of the test class path belong to the system bundle (so Eclipse's runtime finds its services). */
	public static class ClassPathBundles implements FrameworkUtilHelper {
		/**
		 * Answers the framework for any class; before setup has assigned framework this is an
		 * empty Optional.
		 */
		public Optional<Bundle> getBundle(Class<?> classFromBundle) {
			return Optional.ofNullable(framework);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// DISPLAY must be set and of the form ":N"; for ":99" the socket checked below is
		// /tmp/.X11-unix/X99, because substring(1) drops the colon.
		String x = System.getenv("DISPLAY");
		xvfb = new ProcessBuilder("Xvfb", x, "-nolisten", "tcp").redirectErrorStream(true)
				.redirectOutput(new File("target/xvfb.log")).start();
		// Polls for the server's socket at most 100 times, 100 ms apart, so about 10 seconds; if
		// it never appears the loop just ends and new Display() reports the failure.
		for (int i = 0; i < 100 && !new File("/tmp/.X11-unix/X" + x.substring(1)).exists(); i++)
			Thread.sleep(100);
		display = new Display();

		Map<String, String> config = new HashMap<String, String>();
		// A fresh storage folder per run keeps no bundles cached from an earlier run.
		config.put("org.osgi.framework.storage", tmp.newFolder().getAbsolutePath());
		// Takes the first FrameworkFactory on the class path; with none, next() throws
		// NoSuchElementException and the class fails in setup.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		// The Eclipse runtime needs the started framework's context, so these two calls must
		// follow framework.start().
		new org.eclipse.core.internal.runtime.Activator().start(context);
		InternalPlatform.getDefault().start(context);
		File jar = tmp.newFile("toolbar.jar");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", "com.ibm.productivity.tools.ui.toolbar");
		// An empty jar whose manifest only names the plug-in, so a lookup of the bundle by that
		// name finds an installed, started bundle.
		new JarOutputStream(new FileOutputStream(jar), manifest).close();
		context.installBundle(jar.toURI().toString()).start();

		Object token = new Object();
		// The same token is passed as master and user token, and again to addContribution, which
		// requires a matching token.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		String name = "com.ibm.productivity.tools.ui.toolbar";
		// Reads the plugin.xml produced by the build, so tests must run after resources are copied
		// to target/classes.
		registry.addContribution(new ByteArrayInputStream(Files.readAllBytes(new File("target/classes/plugin.xml").toPath())),
				new RegistryContributor(name, name, null, null), false, name, null, token);
		// From here on the default registry is this one, which is where ToolBarActionFactory finds
		// contributed items.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Tears down in reverse order of setup: display first, while the X server is still
		// running, and the framebuffer last.
		display.dispose();
		framework.stop();
		framework.waitForStop(10000);
		xvfb.destroy();
	}

	@Test
	public void theInsertModeFieldShowsTheOfficeStatus() {
		Shell shell = new Shell(display);
		SODCStatusInsertModeItem item = new SODCStatusInsertModeItem("InsertMode");
		// The field is set directly so the listener has a live widget to update.
		item.label = new CLabel(shell, SWT.LEFT);
		IToolBarStatusListener listener = item.getStatusListeners()[0];
		assertEquals("InsertMode", listener.getActionName());

		ToolBarEvent event = new ToolBarEvent();
		event.status = Boolean.TRUE;
		listener.statusChanged(event);
		assertArrayEquals(new String[] { "INSRT", "Insert mode" }, new String[] { item.label.getText(), item.label.getToolTipText() });
		event.status = Boolean.FALSE;
		listener.statusChanged(event);
		assertArrayEquals(new String[] { "OVER", "Overwrite mode" }, new String[] { item.label.getText(), item.label.getToolTipText() });
		// no status: the field is blank
		event.status = null;
		listener.statusChanged(event);
		// Trimmed because the blank text is only checked for having no visible characters.
		assertEquals("", item.label.getText().trim());
		shell.dispose();
	}

	@Test
	public void thePageStyleFieldShowsANameWithADollarSign() {
		Shell shell = new Shell(display);
		SODCStatusWriterStyleItem item = new SODCStatusWriterStyleItem("WriterStyle");
		item.label = new CLabel(shell, SWT.LEFT);
		ToolBarEvent event = new ToolBarEvent();
		// The status contains "$1", and both the text and the "Page style: " tooltip must show it
		// verbatim.
		event.status = "Invoice $1";
		item.getStatusListeners()[0].statusChanged(event);
		assertArrayEquals(new String[] { "Invoice $1", "Page style: Invoice $1" }, new String[] { item.label.getText(), item.label.getToolTipText() });
		shell.dispose();
	}

	@Test
	public void aBlankStatusAfterTheFieldIsClosedIsTaken() {
		Shell shell = new Shell(display);
		SODCStatusZoomItem zoom = new SODCStatusZoomItem("Zoom");
		SODCStatusModifyItem modify = new SODCStatusModifyItem("Modify");
		// Both items share one label, which is disposed with the shell before any event arrives;
		// the test passes if neither listener throws on a VOID Any status.
		zoom.label = modify.label = new CLabel(shell, SWT.LEFT);
		shell.dispose();
		ToolBarEvent event = new ToolBarEvent();
		event.status = new com.sun.star.uno.Any(com.sun.star.uno.Type.VOID, null);
		zoom.getStatusListeners()[0].statusChanged(event);
		modify.getStatusListeners()[0].statusChanged(event);
	}

	@Test
	public void theZoomBoxIgnoresTypedTextThatIsNoNumber() {
		// Passes as long as the non-numeric text throws nothing.
		new SODCZoomItem("ZoomBox").changeZoom("abc%");
	}

	@Test
	public void aBarButtonIsMadeFromItsContributedItem() {
		// Depends on the registry set up in start(); the contributed "Bold" item yields a
		// check-box action whose tooltip is its id.
		IAction bold = ToolBarActionFactory.createAction("Bold");
		assertEquals("Bold", bold.getId());
		assertEquals(IAction.AS_CHECK_BOX, bold.getStyle());
		assertEquals("Bold", bold.getToolTipText());
		// an id nobody contributed gives a placeholder action
		assertEquals("null", ToolBarActionFactory.createAction("NoSuchItem").getId());
	}

	@Test
	public void aControlSetIsShownAndHiddenWithTheBarOfItsGroup() {
		// The last id has none of the product prefixes, so its group is empty and its bar id is 0.
		String[] ids = { "com.ibm.productivity.tools.statusbar.Zoom", "com.ibm.productivity.tools.objectbar.text",
				"com.ibm.productivity.tools.toolbar.writer.maintoolbar", "com.ibm.productivity.tools.toolbar.common.Bezier",
				"org.example.bar" };
		String[] groups = new String[ids.length];
		int[] bars = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			groups[i] = ToolbarController.getControlSetIdGroup(ids[i]);
			bars[i] = BarEnableHelper.getBarId(groups[i]);
		}
		assertArrayEquals(new String[] { "statusbar", "objectbar", "maintoolbar", "Bezier", "" }, groups);
		assertArrayEquals(new int[] { 8, 2, 4, 128, 0 }, bars);
	}
}
