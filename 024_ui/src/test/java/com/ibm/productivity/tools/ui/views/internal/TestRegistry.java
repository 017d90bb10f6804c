/*
 * Builds a fresh extension registry out of every plugin.xml visible to the test class loader, plus
 * one inline contribution, and installs it as the default registry so that code asking
 * RegistryFactory finds it. Each plugin.xml is contributed under the symbolic name read from the
 * META-INF/MANIFEST.MF that sits next to it.
 */
package com.ibm.productivity.tools.ui.views.internal;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * The default extension registry of a test: the plugin.xml of every bundle on the class path (024,
 * 008, 045) under its bundle name, and the test's own contribution.
 */
class TestRegistry {

	static void install(String contribution) throws Exception {
		Object token = new Object();
		// One token serves as both master and user token, and the same token is passed to every
		// addContribution below.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		for (URL url : Collections.list(TestRegistry.class.getClassLoader().getResources("plugin.xml"))) {
			String name;
			// The manifest URL comes from replacing plugin.xml in the URL text; the symbolic name
			// is cut at the first semicolon, so "a.b;singleton:=true" gives "a.b".
			try (InputStream in = new URL(url.toString().replace("plugin.xml", "META-INF/MANIFEST.MF")).openStream()) {
				name = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0];
			}
			try (InputStream in = url.openStream()) {
				registry.addContribution(in, ContributorFactorySimple.createContributor(name), false, name, null, token);
			}
		}
		// The caller passes bare extension elements; they are wrapped in a plugin root and
		// contributed under the name test.
		registry.addContribution(new ByteArrayInputStream(("<plugin>" + contribution + "</plugin>").getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor("test"), false, "test", null, token);
		// The provider lambda returns this one registry on every request.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}
}
