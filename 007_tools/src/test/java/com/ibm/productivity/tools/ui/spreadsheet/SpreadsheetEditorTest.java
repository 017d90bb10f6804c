/*
 * Builds a standalone Eclipse extension registry and adds two contributions: the service bundle's
 * plugin.xml, read from inside its jar, and this bundle's compiled plugin.xml. The registry is
 * then installed as the default provider, and SwitcherSEditor must find exactly one embedded
 * editor of type spreadsheet, whose EditorProvider all tests share. The checks show that
 * extensions are matched without regard to case and that an .xml file is judged by its
 * mso-application instruction.
 */
package com.ibm.productivity.tools.ui.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.productivity.tools.common.EditorProvider;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;
import com.ibm.productivity.tools.service.internal.SwitcherSEditor;

/**
 * The spreadsheet editor as the editor service finds it: this bundle's plugin.xml contributed to the
 * embeddedEditors point of the service bundle's plugin.xml, in a standalone extension registry.
 */
public class SpreadsheetEditorTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static EditorProvider provider;

	@BeforeClass
	public static void registry() throws Exception {
		Object token = new Object();
		// One object serves as both master and user token, and every later addContribution call
		// must present it.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		URL service = new URL("jar:" + SwitcherSEditor.class.getProtectionDomain().getCodeSource().getLocation() + "!/plugin.xml");
		try (InputStream in = service.openStream()) {
			// The contribution is not persisted, so the registry lives only in memory for this
			// run.
			registry.addContribution(in, ContributorFactorySimple.createContributor("com.ibm.productivity.tools.service"), false, "service", null, token);
		}
		try (InputStream in = new FileInputStream("target/classes/plugin.xml")) {
			registry.addContribution(in, ContributorFactorySimple.createContributor(Activator.PLUGIN_ID), false, "plugin.xml", null, token);
		}
		// Installed before SwitcherSEditor is created, so its lookup of embedded editors reads
		// this registry.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		IEmbeddedEditorDescriptor[] editors = new SwitcherSEditor().getEmbeddedEditor();
		assertEquals(1, editors.length);
		assertEquals("spreadsheet", editors[0].getType());
		provider = editors[0].getEditorProvider();
	}

	@Test
	public void spreadsheetFilesAreKnownByTheirExtension() throws Exception {
		// Budget.XLS in upper case is accepted, while "budget." with an empty extension is
		// rejected; none of these files needs to exist.
		assertTrue(provider.checkSupported(new File("/tmp/Budget.XLS").toURI()));
		assertFalse(provider.checkSupported(new File("/tmp/slides.odp").toURI()));
		assertFalse(provider.checkSupported(new File("/tmp/budget.").toURI()));
	}

	@Test
	public void anXmlFileIsASpreadsheetWhenItsContentSaysSo() throws Exception {
		File book = tmp.newFile("book.xml");
		Files.writeString(book.toPath(), "<?xml version=\"1.0\"?><?mso-application progid=\"Excel.Sheet\"?><Workbook/>");
		File letter = tmp.newFile("letter.xml");
		Files.writeString(letter.toPath(), "<?xml version=\"1.0\"?><?mso-application progid=\"Word.Document\"?><w:wordDocument/>");
		// Both files end in .xml; only the one whose progid is Excel.Sheet counts as a
		// spreadsheet.
		assertTrue(provider.checkSupported(book.toURI()));
		assertFalse(provider.checkSupported(letter.toURI()));
	}
}
