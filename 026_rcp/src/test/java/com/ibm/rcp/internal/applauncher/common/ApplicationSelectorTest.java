/*
 * Starts an OSGi framework through the Osgi helper, using target/osgi-test, and calls into its
 * bundles by class and method name through osgi.call. The test checks which application selectApp
 * returns for a file extension and the settings the plug-in read for that application. The
 * framework is stopped once after all tests have run.
 */
package com.ibm.rcp.internal.applauncher.common;

import office.client.testing.Osgi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The native applications declared for extension point com.ibm.rcp.applauncher.gtk.linux.x86.GtkNativeApplication
 * (this bundle declares xmessage for .xmsg files), read when the bundle starts in an OSGi framework, and the
 * application chosen for a file extension.
 */
public class ApplicationSelectorTest {

	private static Osgi osgi;

	@BeforeClass
	public static void start() throws Exception {
		osgi = new Osgi("target/osgi-test");
	}

	@AfterClass
	public static void stop() throws Exception {
		osgi.stop();
	}

	@Test
	public void theDeclaredApplicationOpensItsFileExtensions() throws Exception {
		String selector = "com.ibm.rcp.internal.applauncher.common.ApplicationSelector";
		// Extension matching ignores case; an extension with no declared application gives null.
		assertEquals("xmessage", osgi.call(null, selector, "selectApp", "xmsg"));
		assertEquals("xmessage", osgi.call(null, selector, "selectApp", "XMSG"));
		assertNull(osgi.call(null, selector, "selectApp", "odt"));
		// a shorter extension inside a declared one is not that application's
		assertNull(osgi.call(null, selector, "selectApp", "msg"));

		// A null target with a class name calls a static method; the object returned then serves
		// as the target, with a null class name, for the instance calls below.
		Object plugin = osgi.call(null, "com.ibm.rcp.applauncher.plugin.NativeWindowServicePlugin", "getDefault");
		// The map is keyed by application name, not by file extension.
		Object app = ((Map<?, ?>) osgi.call(plugin, null, "getNativeAppMap")).get("xmessage");
		assertEquals("xmessage -file", osgi.call(app, null, "getAppname"));
		assertEquals(10, osgi.call(app, null, "getTimeout"));
		assertTrue((Boolean) osgi.call(app, null, "isForceWindowClose"));
	}
}
