/*
 * Starts an embedded OSGi framework on a temporary storage folder, starts InternalPlatform on it,
 * and registers a stub EditorService that only records open and create calls with their property
 * maps. SEditorPlugin is started on the same context only after that registration. Each test
 * clears the shared calls list and passes an argument array to ArgumentsHelper.process with false.
 * It then checks how many calls reached the service, which kind each was, and which properties it
 * carried.
 */
package com.ibm.productivity.tools.baseshell;

import static org.junit.Assert.assertEquals;

import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;
import com.ibm.productivity.tools.standalone.SEditorPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The command line reaches the editor service as the start hands it to ArgumentsHelper. An OSGi
 * framework gives the platform its properties and holds a recording editor service.
 */
public class ArgumentsHelperTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Framework framework;

	/** One entry per call: "open" or "create", then the properties. */
	private static final List<Object[]> calls = new ArrayList<Object[]>();

	@BeforeClass
	public static void startFramework() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", tmp.newFolder().getAbsolutePath());
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		InternalPlatform.getDefault().start(context);
		// Every method that returns something answers null; only open and create leave a trace.
		context.registerService(EditorService.class.getName(), new EditorService() {
			public IEmbeddedEditorDescriptor[] getEmbeddedEditor() { return null; }
			public IViewPart create(IWorkbenchWindow window, Map properties) { calls.add(new Object[] { "create", properties }); return null; }
			public IViewPart open(IWorkbenchWindow fromWindow, Map properties) { calls.add(new Object[] { "open", properties }); return null; }
			public void activate(IViewPart editor) { }
			public void close(IViewPart editor) { }
			public IViewPart[] getEditors() { return null; }
			public void start() { }
			public void close(IViewPart editor, boolean silent) { }
		}, new Hashtable<String, Object>());
		new SEditorPlugin().start(context);
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	@Test
	public void fileArgumentOpensTheFileAsDocumentNotFromTemplate() {
		calls.clear();
		File file = new File(tmp.getRoot(), "letter.odt");
		// "-FILE" in upper case is still recognized, and the trailing "-e" adds no call. The file
		// is never created, yet an open is still expected. Its path arrives as a file URI string,
		// and PROPERTY_NEWFROMTEMPLATE arrives as the string "false".
		ArgumentsHelper.process(new String[] { "-FILE", file.getPath(), "-e" }, false);
		assertEquals(1, calls.size());
		assertEquals("open", calls.get(0)[0]);
		Map properties = (Map) calls.get(0)[1];
		assertEquals(file.toURI().toString(), properties.get(EditorService.PROPERTY_URI));
		assertEquals("false", properties.get(EditorService.PROPERTY_NEWFROMTEMPLATE));
	}

	@Test
	public void fileArgumentWinsOverNew() {
		calls.clear();
		// Both options are given, but only one call is expected: the open, with the smb URI passed
		// unchanged.
		ArgumentsHelper.process(new String[] { "-new", "spreadsheet", "-file", "smb://host/share/a.ods" }, false);
		assertEquals(1, calls.size());
		assertEquals("smb://host/share/a.ods", ((Map) calls.get(0)[1]).get(EditorService.PROPERTY_URI));
	}

	@Test
	public void newArgumentCreatesADocumentOfThatType() {
		calls.clear();
		// "Presentation" is expected to reach the service lower-cased, as "presentation".
		ArgumentsHelper.process(new String[] { "-new", "Presentation" }, false);
		assertEquals(1, calls.size());
		assertEquals("create", calls.get(0)[0]);
		assertEquals("presentation", ((Map) calls.get(0)[1]).get(EditorService.PROPERTY_TYPE));
	}

	@Test
	public void optionWithoutValueDoesNothing() {
		calls.clear();
		// "-file" is followed by another option, and "-new" by nothing, so neither has a value and
		// no call is expected.
		ArgumentsHelper.process(new String[] { "-file", "-new" }, false);
		assertEquals(0, calls.size());
	}
}
