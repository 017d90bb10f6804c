/*
 * Reads the embeddedEditors point through SwitcherSEditor and DocumentFactory, from a standalone
 * registry holding the bundle's plugin.xml and three test editors that all use Advisors and a
 * FileProvider subclass. The @BeforeClass method installs that registry as the default before any
 * test runs. The tests check that an editor without a type is dropped and that a provider is
 * chosen by type before URI. They also check that an unreadable file becomes an InvalidDocument
 * and that an unknown type is refused. FileProvider.preparedBy shows which provider prepared a
 * document that was handed in.
 */
package com.ibm.productivity.tools.service.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.internal.InvalidDocument;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor service and DocumentFactory read the embeddedEditors point that this bundle's plugin.xml
 * declares, from a standalone extension registry holding that plugin.xml and one contribution of
 * three editors (the last has no type).
 */
public class EmbeddedEditorsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The provider attribute is left open: each use appends a nested class suffix and closing
	 * quote. For example, EDITOR + "$Spreadsheet'" yields provider='…FileProvider$Spreadsheet',
	 * the binary name the registry needs to create a nested class.
	 */
	private static final String EDITOR = "<editor advisorFactory='" + Advisors.class.getName() + "' provider='" + FileProvider.class.getName();

	@BeforeClass
	public static void registry() throws Exception {
		Object token = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		try (InputStream in = new java.io.FileInputStream("target/classes/plugin.xml")) {
			assertTrue(registry.addContribution(in, ContributorFactorySimple.createContributor(Activator.PLUGIN_ID), false, "plugin.xml", null, token));
		}
		// The order is presentation, spreadsheet, then untyped; the "first provider" and "first
		// editor" tests depend on it.
		String xml = "<plugin><extension point='com.ibm.productivity.tools.service.embeddedEditors'>"
				+ EDITOR + "$Presentation' id='t.presentation' name='Presentation' type='presentation'/>"
				+ EDITOR + "$Spreadsheet' id='t.spreadsheet' name='Spreadsheet' type='spreadsheet'/>"
				+ EDITOR + "$Spreadsheet' id='t.notype' name='No type'/>"
				+ "</extension></plugin>";
		assertTrue(registry.addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor("test.editors"), false, "test", null, token));
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	@Test
	public void anEditorWithoutTypeIsLeftOut() {
		// Only the two typed descriptors are expected, in contribution order.
		IEmbeddedEditorDescriptor[] editors = new SwitcherSEditor().getEmbeddedEditor();
		String[] ids = new String[editors.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = editors[i].getId();
		assertArrayEquals(new String[] { "t.presentation", "t.spreadsheet" }, ids);
	}

	@Test
	public void aFileGoesToTheFirstProviderThatSupportsIt() throws Exception {
		// newFile creates the file, which matters because FileProvider throws on a missing file.
		// Presentation is asked first and refuses, since "sales.ods" doesn't end in ".odp";
		// Spreadsheet accepts, so the format is ".ods".
		File file = tmp.newFile("sales.ods");
		assertEquals(".ods", DocumentFactory.create(file.toURI(), Collections.EMPTY_MAP).getFormat());
	}

	@Test
	public void aFileNoProviderCanReadIsAnInvalidDocument() {
		// Never created, so every provider's checkSupported throws FileNotFoundException and the
		// factory is expected to return InvalidDocument.
		Document doc = DocumentFactory.create(new File(tmp.getRoot(), "gone.ods").toURI(), Collections.EMPTY_MAP);
		assertEquals(InvalidDocument.class, doc.getClass());
	}

	@Test
	public void theTypeChoosesTheProviderBeforeTheUri() throws Exception {
		// The name ends in ".ods", yet the type picks the Presentation provider, whose
		// createDocument ignores the URI, so the format is ".odp".
		File file = tmp.newFile("slides.ods");
		assertEquals(".odp", DocumentFactory.create(file.toURI(), "presentation", Collections.EMPTY_MAP).getFormat());
	}

	@Test
	public void creatingAnUnknownTypeIsRefused() {
		Map<String, String> properties = new HashMap<String, String>();
		// "drawing" matches no type attribute in the contribution.
		properties.put(EditorService.PROPERTY_TYPE, "drawing");
		try {
			// The window is null because the refusal is expected before any window is used.
			new SwitcherSEditor().create(null, properties);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("No embedded editor supports this document type.", e.getMessage());
		}
	}

	@Test
	public void aGivenDocumentOfUnknownTypeGoesToTheFirstEditor() {
		// The test must run on a thread named "main".
		assertEquals("main", Thread.currentThread().getName()); // opens on this thread, as on the UI thread
		Document doc = new InvalidDocument();
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put(EditorService.PROPERTY_DOCUMENT, doc);
		// Expected null, with FileProvider.prepareOpen having answered false.
		assertNull(new SwitcherSEditor().open(null, properties));
		// ".odp" shows that the Presentation provider, the first editor, prepared the document.
		assertEquals(".odp", FileProvider.preparedBy.get(doc));
	}
}
