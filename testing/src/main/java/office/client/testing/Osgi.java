/*
 * Starts an OSGi framework found through ServiceLoader, installs each class-path jar whose
 * manifest names a bundle plus this module's target/classes, and starts the bundles by their
 * activation policy. Tests then call methods by reflection through the module's bundle. The
 * constructor must finish before call is used, and stop shuts the framework down.
 */
package office.client.testing;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;

import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * An embedded Equinox holding every OSGi bundle of the test class path and this module's classes (target/classes),
 * started as Eclipse starts bundles (lazy ones on first use); no workbench runs.
 */
public class Osgi {

	public final Framework framework;
	public final Bundle bundle;

	public Osgi(String storage) throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put("org.osgi.framework.storage", new File(storage).getAbsolutePath());
		// Wipes the storage left by an earlier run on first init, so bundles install fresh.
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		config.put("osgi.instance.area", new File(storage, "instance").toURI().toString());
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// The framework jar is skipped because it already runs as the system bundle.
			if (!entry.endsWith(".jar") || new File(entry).getName().startsWith("org.eclipse.osgi-"))
				continue;
			try (JarFile jar = new JarFile(entry)) {
				// A jar without Bundle-SymbolicName is not a bundle, so it is not installed.
				if (jar.getManifest() == null || jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName") == null)
					continue;
			}
			framework.getBundleContext().installBundle(new File(entry).toURI().toString());
		}
		bundle = framework.getBundleContext().installBundle("reference:" + new File("target/classes").toURI());
		// Fragments cannot be started, and id 0 is the system bundle, so both are skipped.
		for (Bundle b : framework.getBundleContext().getBundles())
			if (b.getHeaders().get("Fragment-Host") == null && b.getBundleId() != 0)
				try {
					// Lazy bundles wait in STARTING until one of their classes is first loaded.
					b.start(Bundle.START_ACTIVATION_POLICY);
				} catch (Exception e) {
					// a bundle that does not resolve here is not needed by the tests
				}
		bundle.start(Bundle.START_ACTIVATION_POLICY);
	}

	public void stop() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	/** Calls the public method of the class (named as seen from this module's bundle) or of the target's class. */
	public Object call(Object target, String className, String method, Object... args) throws Exception {
		// A named class is resolved through the bundle's class loader, not the test class path.
		Class<?> c = className != null ? bundle.loadClass(className) : target.getClass();
		// The first method matching name and arity whose invoke accepts the arguments wins; an
		// argument mismatch tries the next one.
		for (Method m : c.getMethods())
			if (m.getName().equals(method) && m.getParameterCount() == args.length)
				try {
					m.setAccessible(true);
					return m.invoke(target, args);
				} catch (IllegalArgumentException e) {
					// another overload
				}
		throw new NoSuchMethodException(c.getName() + "." + method);
	}
}
