/*
 * Runs the service bundle's Activator inside an embedded OSGi framework whose storage and instance
 * area are fresh temporary folders. Eclipse's runtime activator, preferences activator and
 * InternalPlatform start on the system bundle context before it, so that its state location
 * resolves. The tests share this framework and Activator. They check that the editor service is
 * registered, that smb URLs open through the bundle's handler, and that perspectiveMap.properties
 * survives a stop and start. The last test stops and restarts the Activator itself.
 */
package com.ibm.productivity.tools.service.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.handlers.SambaStreamHandlerService;
import com.ibm.productivity.tools.service.EditorService;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The bundle's start and stop, in an OSGi framework whose instance area is a temporary folder (the
 * state location lies in it).
 */
public class ActivatorTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Framework framework;
	private static BundleContext context;

	/** Classes of the test class path belong to the system bundle (so Eclipse's runtime finds its services). */
	public static class ClassPathBundles implements FrameworkUtilHelper {
		/**
		 * Answers the system bundle (the framework) for every class; the result is empty until
		 * startFramework assigns framework.
		 */
		public Optional<Bundle> getBundle(Class<?> classFromBundle) {
			return Optional.ofNullable(framework);
		}
	}

	@BeforeClass
	public static void startFramework() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", tmp.newFolder().getAbsolutePath());
		config.put("osgi.instance.area", tmp.newFolder().toURI().toString());
		// Takes the first FrameworkFactory that ServiceLoader finds on the class path; next()
		// throws NoSuchElementException when there is none.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		context = framework.getBundleContext();
		// These three start in this order, ahead of the bundle's Activator, which the tests then
		// query for its services and state location.
		new org.eclipse.core.internal.runtime.Activator().start(context);
		new org.eclipse.core.internal.preferences.Activator().start(context);
		InternalPlatform.getDefault().start(context);
		new Activator().start(context);
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	@Test
	public void startRegistersTheEditorService() throws Exception {
		boolean found = false;
		// The comparison is by identity: only the exact instance the Activator hands out counts,
		// among all registered EditorService references.
		for (ServiceReference ref : context.getServiceReferences(EditorService.class.getName(), null))
			found |= context.getService(ref) == Activator.getDefault().getEditorService();
		assertTrue(found);
	}

	@Test
	public void smbUrlsOpenThroughTheRegisteredHandler() throws Exception {
		// java.net.URL throws MalformedURLException for a protocol with no known handler, so
		// constructing this URL already needs the smb handler.
		URL url = new URL("smb://fileserver/share/letter.odt");
		assertEquals("fileserver", url.getHost());
		URLConnection connection = url.openConnection();
		// The connection's class must come from the same package as SambaStreamHandlerService.
		assertEquals(SambaStreamHandlerService.class.getPackage(), connection.getClass().getPackage());
		connection.connect();
	}

	@Test
	public void theTabsOfTheLastSessionAreKeptInTheStateLocation() throws Exception {
		File map = new File(Activator.getDefault().getStateLocation().toFile(), "perspectiveMap.properties");
		// Stopping writes the map file, so it must exist afterwards.
		Activator.getDefault().stop(context);
		assertTrue(map.isFile());
		// Two pairs plus a line with no '='; the final assertions expect that line to be dropped
		// and both pairs kept.
		Files.write(map.toPath(), "p1=file:/a.odt\nno pair here\np2=file:/b.ods\n".getBytes(StandardCharsets.UTF_8));
		new Activator().start(context);
		URI b = URI.create("file:/b.ods");
		// Restoring completes later: the lookup is polled every 100 ms, at most 50 times (5 s),
		// until it stops returning an empty string.
		for (int i = 0; i < 50 && SaveSodcPerspectiveDatas.getRestoredSodcPerspectiveIdByUri(b).isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("p2", SaveSodcPerspectiveDatas.getRestoredSodcPerspectiveIdByUri(b));
		// this session shows another document in p1: it replaces the restored one when the bundle stops
		SaveSodcPerspectiveDatas.addSodcPerspective("p1", "file:/c.odt");
		Activator.getDefault().stop(context);
		// Restarted so the Activator is running again for the other tests, which call
		// Activator.getDefault().
		new Activator().start(context);
		// Expected two lines: p1 now maps to c.odt instead of the restored a.odt, p2 keeps b.ods,
		// and the malformed line is gone.
		assertEquals(2, Files.readAllLines(map.toPath()).size());
		assertTrue(Files.readAllLines(map.toPath()).contains("p1=file:/c.odt"));
		assertTrue(Files.readAllLines(map.toPath()).contains("p2=file:/b.ods"));
	}
}
