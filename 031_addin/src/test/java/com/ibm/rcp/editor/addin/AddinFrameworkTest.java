/*
 * Runs the add-in framework without OSGi. The registry holds the content operations registry's
 * plugin.xml, this bundle's plugin.xml and test-addins.xml, and a stub BundleContext makes
 * Platform.getOS answer Linux. The nested public classes supply add-in services with and without a
 * name, and a location that serves "test:" URIs from local files. One test checks which add-ins
 * the manager finds. The other attaches a monitored local copy to a test: URI, changes the copy,
 * and waits for the synchronizer to write it back through a repository service.
 */
package com.ibm.rcp.editor.addin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;

import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.content.operations.registry.spi.AbstractBatchIntrospector;
import com.ibm.content.operations.registry.spi.ContentLocation;
import com.ibm.content.operations.registry.spi.ContentLocationFactory;
import com.ibm.content.operations.registry.spi.Introspector;
import com.ibm.content.operations.registry.spi.URISchemeLocationTypeAssociator;
import com.ibm.rcp.editor.addin.addinspi.AbstractAddinAction;
import com.ibm.rcp.editor.addin.addinspi.IAddinContext;
import com.ibm.rcp.editor.addin.addinspi.IRepositoryService;
import com.ibm.rcp.editor.addin.cor.IAddinService;
import com.ibm.rcp.editor.addin.internal.AddinManagerImpl;
import com.ibm.rcp.editor.addin.internal.FileContentSynchronizer;
import com.ibm.rcp.editor.addin.monitor.EAFMonitor;

/** The add-in framework as the program runs it: the registry's plugin.xml, this bundle's and a test plug-in's, without OSGi. */
public class AddinFrameworkTest {

	/** An add-in service; its context has a name and no actions. */
	public static class Addin implements IAddinService {
		public IAddinContext getAddinContext() {
			return context("Test add-in");
		}
	}

	/**
	 * The context's name is null; the manager must leave this add-in out.
	 */
	public static class Nameless implements IAddinService {
		public IAddinContext getAddinContext() {
			return context(null);
		}
	}

	/** A location serving "test:" URIs from the local file system. */
	public static class Folder extends AbstractBatchIntrospector
			implements ContentLocation, ContentLocationFactory, URISchemeLocationTypeAssociator {
		public String getContentLocationType(URI uri, Context context) {
			// Only the test scheme is claimed and other URIs get null; findByURI relies on this to
			// reject them.
			return "test".equals(uri.getScheme()) ? getType() : null;
		}
		public URI findByURI(URI uri) {
			return getContentLocationType(uri, null) != null ? uri : null;
		}
		public ContentLocation getContentLocation(URI uri) {
			// One instance serves as the location, the factory and the introspector for every URI
			// and every location id.
			return this;
		}
		public ContentLocation getContentLocation(String locationId) {
			return this;
		}
		public String getType() {
			return "test.folder";
		}
		public String getId() {
			return getType();
		}
		public Properties getAttributes() {
			return new Properties();
		}
		public Introspector getIntrospector(URI uri) {
			return this;
		}
		public Introspector[] getIntrospectors(URI[] uris) {
			// The result has one entry per input URI, and every entry is this same object.
			Introspector[] introspectors = new Introspector[uris.length];
			Arrays.fill(introspectors, this);
			return introspectors;
		}
		public ContentLocation getContentLocation(URI uri, Context context) {
			return this;
		}
		public ContentType getContentType(URI uri, Context context) {
			return null;
		}
		public String getDisplayName(URI uri, Context context) {
			// Only the URI's path is used, so test:/x/report.odt gives report.odt; the streams
			// below likewise open that path on the local disk.
			return new File(uri.getPath()).getName();
		}
		public InputStream getInputStream(URI uri, Context context) throws java.io.IOException {
			return new FileInputStream(uri.getPath());
		}
		public OutputStream getOutputStream(URI uri, Context context) throws java.io.IOException {
			return new FileOutputStream(uri.getPath());
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The id is fixed and there are no actions and no shelf view; only the name varies.
	 */
	static IAddinContext context(final String name) {
		return new IAddinContext() {
			public String getName() {
				return name;
			}
			public String getId() {
				return "test.addin";
			}
			public AbstractAddinAction[] getActions() {
				return null;
			}
			public String getShelfViewId() {
				return null;
			}
		};
	}

	@BeforeClass
	public static void registry() throws Exception {
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		// The content operations plugin.xml is found by taking the URL of COR.class and replacing
		// its package path with plugin.xml, which works whether the classes sit in a jar or a
		// directory.
		URL cor = new URL(COR.class.getResource("COR.class").toString()
				.replace("com/ibm/content/operations/registry/api/COR.class", "plugin.xml"));
		contribute(registry, token, cor, "com.ibm.content.operations");
		contribute(registry, token, EAFPlugin.class.getResource("/plugin.xml"), EAFPlugin.PLUGIN_ID);
		contribute(registry, token, AddinFrameworkTest.class.getResource("/test-addins.xml"), "test.addins");
		// The registry becomes the default only after all three contributions are in.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		// Platform.getOS() reads the framework property osgi.os; without OSGi the test answers it
		Field context = InternalPlatform.class.getDeclaredField("context");
		context.setAccessible(true);
		// The platform's private context field is set by reflection to a proxy whose every call
		// returns Linux when its first argument is "osgi.os" and null otherwise.
		context.set(InternalPlatform.getDefault(), Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class[] { BundleContext.class },
				(proxy, method, args) -> "osgi.os".equals(args[0]) ? Platform.OS_LINUX : null));
	}

	private static void contribute(IExtensionRegistry registry, Object token, URL xml, String contributor) throws Exception {
		try (InputStream in = xml.openStream()) {
			registry.addContribution(in, ContributorFactorySimple.createContributor(contributor), false, contributor, null, token);
		}
	}

	@Test
	public void findsTheNamedAddinsOfTheAddinType() {
		AddinManagerImpl manager = new AddinManagerImpl();
		assertTrue(manager.hasAddin());
		// the nameless add-in is left out, the document type offering the service is no add-in
		assertEquals(1, manager.getAddinContexts().length);
		assertEquals("Test add-in", manager.getAddinContexts()[0].getName());
	}

	@Test
	public void writesAChangedLocalCopyBackToItsLocation() throws Exception {
		final File remote = folder.newFile("report.odt");
		Files.writeString(remote.toPath(), "first");
		// The URI is the test scheme followed by the temporary file's absolute path, so Folder
		// resolves it back to that file.
		URI uri = URI.create("test:" + remote.toURI().getPath());
		EAFMonitor monitor = EAFMonitor.getMonitor();
		// attachMonitor returns a separate local copy that starts with the remote content.
		File copy = monitor.attachMonitor(uri);
		assertEquals("first", Files.readString(copy.toPath()));

		// When the copy changes, the synchronizer hands it to save, which writes it through Folder
		// to the file behind the URI path.
		monitor.addContentModifyListener(uri, new FileContentSynchronizer(new IRepositoryService() {
			public URI browse(int style, Shell parent, String[] filterExt, String[] filterName, String name) {
				return null;
			}
			public void save(URI path, InputStream editorStream) {
				try (OutputStream out = new Folder().getOutputStream(path, null)) {
					editorStream.transferTo(out);
				} catch (java.io.IOException e) {
					throw new IllegalStateException(e);
				}
			}
			public boolean isSavable() {
				return true;
			}
		}));
		Files.writeString(copy.toPath(), "second");
		// The copy's modification time is moved two seconds ahead, so it is later than the time it
		// had when attached.
		copy.setLastModified(copy.lastModified() + 2000);
		monitor.startMonitor();
		// The test polls up to 50 times at 100 ms, about five seconds, for the remote file to hold
		// the new text; if the text never arrives, the assertion after stopMonitor fails.
		for (int i = 0; i < 50 && !"second".equals(Files.readString(remote.toPath())); i++)
			Thread.sleep(100);
		monitor.stopMonitor();
		assertEquals("second", Files.readString(remote.toPath()));
		monitor.detachMonitor(uri);
		// Detaching deletes the local copy.
		assertFalse(copy.exists());
	}
}
