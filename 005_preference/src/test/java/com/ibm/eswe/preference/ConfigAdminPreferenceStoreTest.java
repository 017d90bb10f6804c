/*
 * Starts an OSGi framework found through ServiceLoader, installs the listed bundle jars from the
 * test class path plus the owner bundle and the compiled preference bundle, starts every bundle
 * that is not a fragment, then loads the store class through the preference bundle. The tests
 * reach the store only by reflection, because that class comes from the framework's class loader
 * and not from the test class path. call looks methods up on storeClass by name and parameter
 * types, so the Class arrays choose between overloads such as the two setValue methods. One
 * framework serves every test and is stopped once after them.
 */
package com.ibm.eswe.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Runs the store inside an embedded Equinox with core.runtime, jface, Felix Config Admin and Felix MetaType;
 * the owner bundle (src/test/resources/owner-bundle) declares the metatype of pid test.owner.pid.
 */
public class ConfigAdminPreferenceStoreTest {

	private static final String OWNER = "test.preference.owner";
	private static final String[] BUNDLES = { "org.eclipse.equinox.common", "org.eclipse.core.jobs",
			"org.eclipse.equinox.registry", "org.osgi.service.prefs", "org.eclipse.equinox.preferences",
			"org.eclipse.core.contenttype", "org.eclipse.equinox.app", "org.eclipse.core.runtime", "org.eclipse.swt",
			"org.eclipse.core.commands", "org.eclipse.jface", "org.apache.felix.configadmin",
			"org.apache.felix.metatype" };

	private static Framework framework;
	private static Class<?> storeClass;

	@BeforeClass
	public static void startFramework() throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put("org.osgi.framework.storage", new File("target/osgi-test").getAbsolutePath());
		// onFirstInit wipes the storage area when the framework is first initialized, so
		// configuration saved by an earlier run does not reach this one.
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		for (String name : BUNDLES)
			framework.getBundleContext().installBundle(new File(jar(name)).toURI().toString());
		// A reference: location installs the directory in place without copying it, so the classes
		// just compiled into it are the ones used.
		framework.getBundleContext().installBundle("reference:" + new File("target/test-classes/owner-bundle").toURI());
		Bundle preference = framework.getBundleContext().installBundle("reference:" + new File("target/classes").toURI());
		for (Bundle b : framework.getBundleContext().getBundles())
			if (b.getHeaders().get("Fragment-Host") == null && b.getBundleId() != 0)
				b.start();
		storeClass = preference.loadClass("com.ibm.eswe.preference.ConfigAdminPreferenceStore");
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		framework.stop();
		// Waits at most ten seconds for the framework to finish stopping.
		framework.waitForStop(10000);
	}

	@Test
	public void valuesSavedToConfigAdminAreReadByANewStore() throws Exception {
		Object store = store("test.owner.pid");
		assertEquals(5, call(store, "getInt", new Class[] { String.class }, "count")); // metatype default
		call(store, "setValue", new Class[] { String.class, int.class }, "count", 7);
		call(store, "setValue", new Class[] { String.class, String.class }, "title", "abc");
		// save hands the values to Config Admin; a second store opened on the same pid must read
		// them back, so the values outlive the first instance.
		call(store, "save", new Class[0]);

		Object reloaded = store("test.owner.pid");
		assertEquals(7, call(reloaded, "getInt", new Class[] { String.class }, "count"));
		assertEquals("abc", call(reloaded, "getString", new Class[] { String.class }, "title"));
	}

	@Test
	public void emptyPidTakesTheBundlesFirstMetatypePid() throws Exception {
		// An empty pid makes the store fall back to the first pid the owner bundle's metatype
		// declares, test.owner.pid, so count exists and the description comes from that
		// definition.
		Object store = store("");
		assertTrue((Boolean) call(store, "contains", new Class[] { String.class }, "count"));
		assertEquals("Settings of the test owner", call(store, "getDescription", new Class[0]));
	}

	@Test
	public void aStoreOfAnUnknownBundleHasNoKeys() throws Exception {
		// For a bundle name that is not installed, contains reports false and getInt returns 0
		// rather than throwing.
		Object store = storeClass.getMethod("getConfigAdminPreferenceStore", String.class, String.class).invoke(null, "no.such.bundle", "");
		assertFalse((Boolean) call(store, "contains", new Class[] { String.class }, "count"));
		assertEquals(0, call(store, "getInt", new Class[] { String.class }, "count"));
	}

	private static Object store(String pid) throws Exception {
		return storeClass.getMethod("getConfigAdminPreferenceStore", String.class, String.class).invoke(null, OWNER, pid);
	}

	private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
		// getMethod finds only public methods; with int.class in the types, invoke unboxes the
		// Integer argument.
		Method m = storeClass.getMethod(name, types);
		return m.invoke(target, args);
	}

	/** The jar of the test class path whose file name is the artifact id followed by its version. */
	private static String jar(String artifactId) {
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			if (new File(entry).getName().matches(java.util.regex.Pattern.quote(artifactId) + "-\\d.*\\.jar"))
				return entry;
		throw new IllegalStateException("not on the class path: " + artifactId);
	}
}
