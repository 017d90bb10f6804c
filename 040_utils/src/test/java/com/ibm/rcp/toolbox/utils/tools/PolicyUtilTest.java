/*
 * Starts one OSGi framework for the class through the Osgi helper and calls PolicyUtil's static
 * methods by class name, as its classes come from the framework's bundles. Policies are written
 * into the node returned by getAdminPreferences and read back through PolicyUtil. The framework
 * and that node are shared by both tests, so values written in one remain for the other.
 */
package com.ibm.rcp.toolbox.utils.tools;

import office.client.testing.Osgi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Toolbox policies read from the managed settings node com.ibm.rcp.toolbox.admin, in an OSGi framework (no
 * workbench runs).
 */
public class PolicyUtilTest {

	private static final String POLICY_UTIL = "com.ibm.rcp.toolbox.utils.tools.PolicyUtil";
	private static Osgi osgi;

	@BeforeClass
	public static void start() throws Exception {
		osgi = new Osgi("target/osgi-test");
	}

	@AfterClass
	public static void stop() throws Exception {
		osgi.stop();
	}

	private void setPolicy(String key, String value) throws Exception {
		// A null target calls the static method; the second call names the Preferences interface
		// as the type that declares put.
		Object node = osgi.call(null, POLICY_UTIL, "getAdminPreferences");
		osgi.call(node, "org.osgi.service.prefs.Preferences", "put", key, value);
	}

	@Test
	public void providerPoliciesAreReadFromTheManagedSettings() throws Exception {
		// With nothing written, tool creation falls back to a fixed list of four providers, and
		// any provider may install tools.
		assertEquals("com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider,com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider,"
				+ "com.ibm.rcp.toolbox.feeds.FeedPalleteProvider,com.ibm.notes.toolbox.provider.NotesViewPalleteProvider",
				osgi.call(null, POLICY_UTIL, "getCatalogProvidersAllowedForToolCreation"));
		assertTrue((Boolean) osgi.call(null, POLICY_UTIL, "isInstallToolEnabledForProvider", "any.Provider"));

		// The blank entry and the ToolboxProvisioning id are both left out of the result and the
		// rest are trimmed, giving "a.A,b.B".
		setPolicy("createToolProviderIDs", "a.A, ,com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning,b.B");
		setPolicy("toolboxrestrictProviderIDs", "true");
		setPolicy("toolboxinstallProviderIDs", "x.X, y.Y");

		assertEquals("a.A,b.B", osgi.call(null, POLICY_UTIL, "getCatalogProvidersAllowedForToolCreation"));
		// Once restriction is on, only ids in the install list pass; "y.Y" matches despite the
		// space after the comma.
		assertTrue((Boolean) osgi.call(null, POLICY_UTIL, "isInstallToolEnabledForProvider", "y.Y"));
		assertFalse((Boolean) osgi.call(null, POLICY_UTIL, "isInstallToolEnabledForProvider", "any.Provider"));
	}

	@Test
	public void withoutContributionsNoProviderCreatesToolsAndLiveTextIsUnsupported() throws Exception {
		// With no contributions in the framework, no provider allows tool creation and live text
		// is reported unsupported.
		assertFalse((Boolean) osgi.call(null, POLICY_UTIL, "isCreateToolEnabledAnyProvider"));
		assertFalse((Boolean) osgi.call(null, POLICY_UTIL, "productSupportsLiveText"));
	}
}
