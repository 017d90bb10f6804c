/*
 * Boots an Equinox framework from the first FrameworkFactory on the class path, installs the
 * bundle holding each listed class, starts the core runtime bundle and then calls
 * LapInvokerApplication.start reflectively through that bundle's own class loader. The system
 * properties are set before the framework starts, so the application reads them from its first
 * call. The test expects EXIT_OK while no rcpinstall.properties appears under the data folder, so
 * a declined licence still ends the application normally but records nothing.
 */
package com.ibm.rcp.lapinvoker.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.rcp.lifecycle.application.BundleControl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.service.prefs.Preferences;

/**
 * Runs the application in an Equinox framework with the runtime bundles, the bundle-control
 * stand-in and this bundle (whose root holds the licence program stand-in, which declines).
 */
public class LapInvokerApplicationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gateRefusesWhenLicenceIsNotAccepted() throws Exception {
        // The data folder is kept in a variable because the last assertion looks inside it for the
        // install record.
        File rcpData = tmp.newFolder("data");
        System.setProperty("rcp.home", tmp.newFolder("home").getPath());
        System.setProperty("rcp.data", rcpData.getPath());
        // The silent "accept" setting only hides the dialog; the licence program still decides.
        System.setProperty("lapAcceptLicense", "true");
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, tmp.newFolder("osgi").getPath());
        // Framework storage goes to a fresh temporary folder, so no bundle cache carries over from
        // an earlier run.
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        try {
            BundleContext context = framework.getBundleContext();
            Bundle gate = null;
            // Each class stands for the jar or class folder that contains it, and "reference:" has
            // Equinox use that location in place. The loop leaves gate at the last install, so
            // LapInvokerApplication must stay last in the array.
            for (Class<?> c : new Class<?>[] {IProgressMonitor.class, Job.class, IExtensionRegistry.class, Preferences.class,
                    IEclipsePreferences.class, IContentTypeManager.class, IApplication.class, Platform.class,
                    BundleControl.class, LapInvokerApplication.class}) {
                gate = context.installBundle("reference:" + c.getProtectionDomain().getCodeSource().getLocation());
            }
            // Only org.eclipse.core.runtime is started, matched by symbolic name, so its activator
            // has run before the application touches Platform.
            for (Bundle b : context.getBundles()) {
                if ("org.eclipse.core.runtime".equals(b.getSymbolicName())) {
                    b.start();
                }
            }
            // The class comes from gate rather than from a direct reference: the test's own
            // LapInvokerApplication and IApplicationContext belong to the test class loader and
            // would not match the bundle's classes. The null context is cast to Object so invoke
            // takes it as one argument rather than as the varargs array.
            Class<?> application = gate.loadClass(LapInvokerApplication.class.getName());
            Object result = application.getMethod("start", gate.loadClass(IApplicationContext.class.getName()))
                    .invoke(application.getConstructor().newInstance(), (Object) null);
            assertEquals(IApplication.EXIT_OK, result);
            assertFalse(new File(rcpData, ".config/rcpinstall.properties").exists());
        } finally {
            // waitForStop is bounded to ten seconds, so a bundle that hangs in shutdown cannot
            // hold the build.
            framework.stop();
            framework.waitForStop(10000);
        }
    }
}
