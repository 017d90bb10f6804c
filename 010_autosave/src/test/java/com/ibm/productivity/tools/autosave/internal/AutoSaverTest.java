/*
 * Runs auto-save in an embedded OSGi framework whose storage and instance area are temporary
 * folders. It starts Eclipse's runtime, preferences and InternalPlatform, installs a manifest-only
 * autosave bundle, registers a proxy EditorService that reports no open editors, and starts
 * SEditorPlugin on a second manifest-only bundle. It then builds a standalone extension registry
 * from the plugin.xml in the jars holding EmbeddedEditors and SEditorPlugin, and makes it the
 * default. One test drives an AutoSaver over a ReportView; the other places files in the auto-save
 * folder and asks AutoSaveManager whether there is anything to recover.
 */
package com.ibm.productivity.tools.autosave.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.autosave.AutoSaveManager;
import com.ibm.productivity.tools.autosave.ui.RecoverItem;
import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.internal.EmbeddedEditors;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.document.TextDocument;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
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
 * Auto-save in an OSGi framework whose instance area is a temporary folder (the auto-save folder is
 * the state location of the auto-save bundle there), with the extension registry of the editor
 * service and the standalone editor (its text documents).
 */
public class AutoSaverTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Framework framework;

	/** Classes of the test class path belong to the system bundle (so Eclipse's runtime finds its services). */
	public static class ClassPathBundles implements FrameworkUtilHelper {
		/**
		 * Answers the system bundle (the framework) for every class, and nothing until
		 * startFramework has assigned framework.
		 */
		public Optional<Bundle> getBundle(Class<?> classFromBundle) {
			return Optional.ofNullable(framework);
		}
	}

	/** A changed text document view; it writes what it saves into the file of the given document. */
	static class ReportView extends SEditorAbstractView {
		final Document document;
		/**
		 * Volatile because the saver's thread writes these fields while the test thread polls
		 * them.
		 */
		volatile int saves;
		volatile File copy;

		ReportView(Document document) {
			this.document = document;
		}

		/**
		 * No viewer is built, because the view is never shown.
		 */
		protected IRichDocumentViewer createSODCDocumentViewer(Composite parent) {
			return null;
		}

		public boolean isDirty() {
			// Always dirty, so every period finds something to save.
			return true;
		}

		public boolean saveTo(Document into, boolean merge) {
			try {
				// Writes one byte to the file of the document the saver passes in and remembers
				// that file. Any failure returns false and leaves the save count unchanged.
				copy = new File(into.getURI());
				Files.write(copy.toPath(), new byte[] { 1 });
			} catch (Exception e) {
				return false;
			}
			saves++;
			return true;
		}

		public <T> T getAdapter(Class<T> adapter) {
			// Document.class gives the wrapped document; any type this view is an instance of
			// gives the view itself; anything else gives null. For example,
			// SEditorAbstractView.class returns the view.
			return adapter == Document.class ? adapter.cast(document) : adapter.isInstance(this) ? adapter.cast(this) : null;
		}
	}

	@BeforeClass
	public static void startFramework() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", tmp.newFolder().getAbsolutePath());
		config.put("osgi.instance.area", tmp.newFolder().toURI().toString());
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		new org.eclipse.core.internal.runtime.Activator().start(context);
		new org.eclipse.core.internal.preferences.Activator().start(context);
		InternalPlatform.getDefault().start(context);
		// Installed under the autosave bundle's name, so the auto-save folder can be the state
		// location of that bundle in this instance area.
		install(context, "com.ibm.productivity.tools.autosave");
		// the standalone plug-in finds the editor service (no document open)
		context.registerService(EditorService.class.getName(), Proxy.newProxyInstance(EditorService.class.getClassLoader(),
				new Class[] { EditorService.class }, (p, m, a) -> m.getName().equals("getEditors") ? new IViewPart[0] : null), null);
		// The plug-in is started with the context of a bundle installed under its own ID.
		new SEditorPlugin().start(install(context, SEditorPlugin.ID).getBundleContext());

		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		// Each contribution is named after the bundle whose jar supplies it, so the extension
		// points declared there get that bundle's namespace.
		contribute(registry, token, "com.ibm.productivity.tools.service", EmbeddedEditors.class);
		contribute(registry, token, SEditorPlugin.ID, SEditorPlugin.class);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	/** Installs and starts a bundle of the name (a manifest only; its classes are on the class path). */
	private static Bundle install(BundleContext context, String name) throws Exception {
		// TemporaryFolder.newFile throws if the file already exists, so each name can be installed
		// only once per run of the class.
		File jar = tmp.newFile(name + ".jar");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", name);
		// The jar holds only the manifest: version, bundle manifest version 2 and the symbolic
		// name.
		new JarOutputStream(new FileOutputStream(jar), manifest).close();
		Bundle bundle = context.installBundle(jar.toURI().toString());
		bundle.start();
		return bundle;
	}

	private static void contribute(IExtensionRegistry registry, Object token, String name, Class<?> ofBundle) throws Exception {
		// Opens the jar that the class was loaded from. This works only when that code source is a
		// jar, not a directory, and the jar must have plugin.xml at its root.
		try (JarFile jar = new JarFile(new File(ofBundle.getProtectionDomain().getCodeSource().getLocation().toURI()));
				InputStream in = jar.getInputStream(jar.getEntry("plugin.xml"))) {
			// The bytes are read in full while the jar is still open; the try block closes it
			// afterwards.
			assertTrue(registry.addContribution(new ByteArrayInputStream(in.readAllBytes()),
					new RegistryContributor(name, name, null, null), false, name, null, token));
		}
	}

	@Test
	public void aChangedDocumentIsSavedEveryPeriodUntilItsViewCloses() throws Exception {
		// The file is created first, so the text document has a real URI.
		ReportView view = new ReportView(new TextDocument(tmp.newFile("report.odt").toURI(), Collections.EMPTY_MAP));
		AutoSaver saver = new AutoSaver(view);
		// The test expects at least three saves within its wait of 50 × 100 ms (5 s).
		saver.start(0, 100, false);
		for (int i = 0; i < 50 && view.saves < 3; i++)
			Thread.sleep(100);
		assertTrue(view.saves >= 3);
		File copy = view.copy;
		// The copy must lie directly in the auto-save folder, under a name that begins with the
		// document's name.
		assertEquals(AutoSaveManager.getAutoSaveLocation().toFile(), copy.getParentFile());
		assertTrue(copy.getName(), copy.getName().startsWith("report.odt") && copy.isFile());

		// a view closed normally drops its copy and is saved no more
		saver.cancel2();
		int saves = view.saves;
		Thread.sleep(300);
		assertEquals(saves, view.saves);
		assertFalse(copy.exists());
	}

	@Test
	public void aCopyLeftByAnUncleanExitIsOfferedForRecovery() throws Exception {
		File dir = AutoSaveManager.getAutoSaveLocation().toFile();
		File photo = new File(dir, "photo.png");
		Files.write(photo.toPath(), new byte[] { 1 });
		// A file ending in ".png" alone is not expected to count as something to recover.
		assertFalse(AutoSaveManager.roughDetect());

		File budget = new File(dir, "budget.ods");
		Files.write(budget.toPath(), new byte[] { 1 });
		// Adding an ".ods" file is expected to make detection positive, and the recover text is
		// expected to begin with the base name and the "Spreadsheet" type.
		assertTrue(AutoSaveManager.roughDetect());
		assertTrue(new RecoverItem(budget).getRecoverString().startsWith("budget - Spreadsheet - "));
		// Both files are removed so the folder is empty again, unless an assertion has already
		// failed.
		photo.delete();
		budget.delete();
	}
}
