/*
 * Builds a registry without OSGi and makes it the default before contributing to it. It holds this
 * bundle's plugin.xml and two contributors whose URL mappings overlap on one site.
 * BootstrapApplication is started once, and the ApplicationsManager it returns is kept for the
 * tests. The tests ask that manager which plug-in a URL maps to and which classes that plug-in
 * allows.
 */
package com.ibm.rcp.dombrowser.bootstrap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The application builds the URL mappings from the extension registry; the registry holds this
 * bundle's plugin.xml and two plug-ins that map URLs of the same site.
 */
public class BootstrapApplicationTest {

    private static ApplicationsManager manager;

    @BeforeClass
    public static void startApplication() throws Exception {
        Object token = new Object();
        IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
        RegistryFactory.setDefaultRegistryProvider(() -> registry);
        contribute(registry, token, "com.ibm.rcp.dombrowser.bootstrap", BootstrapApplicationTest.class.getResourceAsStream("/plugin.xml"));
        // The mapping is a regular expression with its dots escaped; this contributor also lists
        // one allowed class.
        contribute(registry, token, "site.app", extension(
                "<urlmappings><urlmapping>www\\.example\\.org/.*</urlmapping></urlmappings>"
                + "<allowedclasses><allowedclass>site.app.Page</allowedclass></allowedclasses>"));
        // This narrower pattern covers only the reports path and lists no allowed classes.
        contribute(registry, token, "site.reports", extension(
                "<urlmappings><urlmapping>www\\.example\\.org/reports/.*</urlmapping></urlmappings>"));
        // start is given a null context, and its result is cast to ApplicationsManager.
        manager = (ApplicationsManager) new BootstrapApplication().start(null);
    }

    @Test
    public void mapsUrlToItsPluginAndAllowedClasses() throws Exception {
        // A page outside the reports path matches only the site-wide pattern.
        assertEquals("site.app", manager.getPluginIdFromURL("http://www.example.org/index.html"));
        assertArrayEquals(new String[] {"site.app.Page"}, manager.getAllowedClasses("http://www.example.org/index.html"));
    }

    @Test
    public void longestPatternWinsForEncodedUrl() throws Exception {
        // "%5C" is a percent-encoded backslash; the URL must still go to the reports contributor,
        // whose longer pattern wins over the site-wide one.
        assertEquals("site.reports", manager.getPluginIdFromURL("http://www.example.org/reports%5Cq1.html"));
    }

    private static InputStream extension(String body) {
        // Every fragment is placed under the browserapplication extension point inside a plugin
        // root.
        String xml = "<plugin><extension point=\"com.ibm.rcp.dombrowser.bootstrap.browserapplication\">" + body + "</extension></plugin>";
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void contribute(IExtensionRegistry registry, Object token, String name, InputStream xml) {
        registry.addContribution(xml, ContributorFactorySimple.createContributor(name), false, name, null, token);
    }
}
