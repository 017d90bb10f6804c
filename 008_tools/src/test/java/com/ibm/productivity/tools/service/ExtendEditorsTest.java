/*
 * Checks that ExtendEditors passes each view and document stage to every extension contributed to
 * the extendEditor point. It uses a standalone extension registry that holds the bundle's compiled
 * plugin.xml plus an in-memory contribution of two extensions. The @BeforeClass method installs
 * that registry as the default before the test calls the static ExtendEditors methods. Both
 * extension classes append each stage they are told of to the shared calls list, and the test
 * compares that list with the expected order.
 */
package com.ibm.productivity.tools.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.ui.IViewPart;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor extensions contributed to the extendEditor point that this bundle's plugin.xml declares,
 * told of the stages of a view's life.
 */
public class ExtendEditorsTest {

	/**
	 * Static and never cleared: it collects, in call order, every stage any extension instance is
	 * told of during the class's single test.
	 */
	static final List<String> calls = new ArrayList<String>();

	/** Told of the view stages only. */
	public static class ViewExtension implements IExtendEditor {
		public void preViewOpen(IViewPart part) { calls.add("view.preViewOpen"); }
		public void postViewOpen(IViewPart part) { calls.add("view.postViewOpen"); }
		public void preViewClose(IViewPart part) { calls.add("view.preViewClose"); }
		public void postViewClose(IViewPart part) { calls.add("view.postViewClose"); }
	}

	/** Told of the document stages too; it fails when a view opens. */
	public static class DocumentExtension extends ViewExtension implements IExtendEditor2 {
		/**
		 * Replaces the inherited recording with a throw, so the only "view.preViewOpen" entry the
		 * test expects comes from ViewExtension.
		 */
		public void preViewOpen(IViewPart part) { throw new IllegalStateException("fails"); }
		public void preDocumentOpen(IViewPart part) { calls.add("document.preDocumentOpen"); }
		public void postDocumentOpen(IViewPart part) { calls.add("document.postDocumentOpen"); }
		public void preDocumentClose(IViewPart part) { calls.add("document.preDocumentClose"); }
		public void postDocumentClose(IViewPart part) { calls.add("document.postDocumentClose"); }
	}

	@BeforeClass
	public static void registry() throws Exception {
		Object token = new Object();
		// The same token serves as master and user token, and addContribution below must be given
		// it again.
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		// The path is relative to the working directory and needs the compiled bundle output under
		// target/classes.
		try (InputStream in = new FileInputStream("target/classes/plugin.xml")) {
			// The contributor is named after the bundle, so the extension point that plugin.xml
			// declares gets the id prefix that the test contribution's point attribute uses.
			assertTrue(registry.addContribution(in, ContributorFactorySimple.createContributor("com.ibm.productivity.tools.service"), false, "plugin.xml", null, token));
		}
		// Two extensions for one point: DocumentExtension, which fails on preViewOpen, and
		// ViewExtension.
		String xml = "<plugin><extension point='com.ibm.productivity.tools.service.extendEditor'>"
				+ "<extendEditor id='t.document' class='" + DocumentExtension.class.getName() + "'/>"
				+ "<extendEditor id='t.view' class='" + ViewExtension.class.getName() + "'/>"
				+ "</extension></plugin>";
		// Not persisted (false), and contributed under its own contributor name,
		// "test.extensions".
		assertTrue(registry.addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor("test.extensions"), false, "test", null, token));
		// From here RegistryFactory hands this registry to ExtendEditors.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	@Test
	public void everyExtensionIsToldOfTheStagesItKnows() {
		// The parts are null because the recording extensions ignore them; preViewOpen throws in
		// DocumentExtension and records once in ViewExtension.
		ExtendEditors.preViewOpen(null);
		// Only DocumentExtension implements IExtendEditor2, so the expected list has a single
		// document entry.
		ExtendEditors.preDocumentOpen(null);
		// DocumentExtension inherits ViewExtension's postViewClose, so both extensions record
		// "view.postViewClose" and the expected list has it twice.
		ExtendEditors.postViewClose(null);
		// the failing extension keeps no other from being told
		assertEquals(Arrays.asList("view.preViewOpen", "document.preDocumentOpen", "view.postViewClose", "view.postViewClose"), calls);
	}
}
