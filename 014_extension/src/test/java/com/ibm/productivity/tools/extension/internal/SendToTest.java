/*
 * Runs the Send to feature against an Eclipse extension registry that the test builds and installs
 * as the default provider before any test runs. The registry holds the plugin.xml of the editor
 * service and standalone editor bundles, read from their jars, and this plug-in's compiled
 * plugin.xml. It also holds two test contributions to the sendToAction point: a working target and
 * one whose class does not exist. One test checks that only the working target reaches the menu.
 * The other drives DocumentActionHandler with proxy views standing in for an editor and checks
 * what the target receives.
 */
package com.ibm.productivity.tools.extension.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.EditorEvent;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorActionListener;
import com.ibm.productivity.tools.extension.api.IFileAction;
import com.ibm.productivity.tools.extension.send.ui.SendUIManager;
import com.ibm.productivity.tools.service.internal.EmbeddedEditors;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.document.TextDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IViewPart;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Send to in an extension registry holding the plug-ins' own plugin.xml (editor service, standalone
 * editor with its text documents, this plug-in) and one target contributed by the test.
 */
public class SendToTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/** The target contributed by the test: it keeps the path and content of what it is sent. */
	public static class Target implements IFileAction {
		/**
		 * Static, so what sendFileAction records can be read through the class after the handler
		 * calls it.
		 */
		static String path;
		static String content;

		public boolean sendFileAction(String fileInfo) throws Exception {
			path = fileInfo;
			content = new String(Files.readAllBytes(new File(fileInfo).toPath()), StandardCharsets.UTF_8);
			return true;
		}
	}

	@BeforeClass
	public static void registry() throws Exception {
		Object token = new Object();
		// A registry with no storage location; the same token serves as master and user token and
		// is passed to every addContribution call.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		contribute(registry, token, "com.ibm.productivity.tools.service", pluginXml(EmbeddedEditors.class));
		contribute(registry, token, "com.ibm.productivity.tools.standalone", pluginXml(SEditorPlugin.class));
		contribute(registry, token, "com.ibm.productivity.tools.extension.send",
				Files.readAllBytes(new File("target/classes/plugin.xml").toPath()));
		contribute(registry, token, "test.targets", ("<plugin><extension point='com.ibm.productivity.tools.extension.send.sendToAction'>"
				+ "<action id='test.mail' ui_string='Mail Recipient' class='" + Target.class.getName() + "'/>"
				+ "</extension></plugin>").getBytes(StandardCharsets.UTF_8));
		// a target whose class is missing is left out of the menu
		contribute(registry, token, "test.broken", ("<plugin><extension point='com.ibm.productivity.tools.extension.send.sendToAction'>"
				+ "<action id='test.fax' ui_string='Fax' class='test.MissingFax'/></extension></plugin>").getBytes(StandardCharsets.UTF_8));
		// getSendActions takes no registry argument, so it has to find these contributions through
		// RegistryFactory's default provider.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	private static byte[] pluginXml(Class<?> ofBundle) throws Exception {
		// Opens the jar the class was loaded from and reads its plugin.xml entry; this works only
		// when that class comes from a jar rather than a folder.
		try (JarFile jar = new JarFile(new File(ofBundle.getProtectionDomain().getCodeSource().getLocation().toURI()));
				InputStream in = jar.getInputStream(jar.getEntry("plugin.xml"))) {
			return in.readAllBytes();
		}
	}

	private static void contribute(IExtensionRegistry registry, Object token, String name, byte[] xml) {
		// addContribution returns false for a rejected contribution, so every contribution must be
		// accepted.
		assertTrue(registry.addContribution(new ByteArrayInputStream(xml), new RegistryContributor(name, name, null, null),
				false, name, null, token));
	}

	@Test
	public void theSendToMenuListsTheContributedTarget() {
		IAction[] actions = SendUIManager.getSendActions();
		// The id and label come from the test contribution's action id and ui_string.
		assertArrayEquals(new String[] { "test.mail", "Mail Recipient" },
				new String[] { actions[0].getId(), actions[0].getText() });
		assertEquals(1, actions.length);
	}

	@Test
	public void aChangedDocumentIsSentAsACopyInTheTemporaryFolder() throws Exception {
		// letter.odt exists as an empty file in the class's temporary folder.
		final Document letter = new TextDocument(tmp.newFile("letter.odt").toURI(), Collections.EMPTY_MAP);
		final IEditorActionListener[] listener = new IEditorActionListener[1];
		// the view saves a copy of its document into the file of the document it is given
		final IDocumentable documentable = (IDocumentable) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IDocumentable.class }, (p, m, a) -> {
					// The listener recorded from registerActionListener is needed by the saveTo
					// branch below, so registration must come first; saveTo writes "Dear reader"
					// to the copy's file and reports a SAVETO event with the letter as old
					// document and the copy as new, and every other call returns null.
					if (m.getName().equals("registerActionListener"))
						listener[0] = (IEditorActionListener) a[0];
					if (!m.getName().equals("saveTo"))
						return null;
					Document copy = (Document) a[0];
					Files.write(new File(copy.getURI()).toPath(), "Dear reader".getBytes(StandardCharsets.UTF_8));
					EditorEvent event = new EditorEvent();
					event.eventType = EditorEvent.SAVETO_TYPE;
					event.oldDocument = letter;
					event.newDocument = copy;
					listener[0].handleAction(event);
					return Boolean.TRUE;
				});
		// getAdapter answers the letter for Document.class and the documentable proxy for any
		// other adapter type.
		IViewPart view = (IViewPart) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IViewPart.class },
				(p, m, a) -> m.getName().equals("getAdapter") ? (a[0] == Document.class ? letter : documentable) : null);

		assertTrue(new DocumentActionHandler(view, new Target()).saveAndSend(false));

		File sent = new File(Target.path);
		// The copy must be in java.io.tmpdir, named "Util", digits and ".odt", and hold what
		// saveTo wrote; it lies outside the JUnit folder, so the test deletes it itself.
		assertEquals(new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile(), sent.getParentFile().getAbsoluteFile());
		assertTrue(sent.getName(), sent.getName().matches("Util[0-9]+\\.odt"));
		assertEquals("Dear reader", Target.content);
		sent.delete();
	}
}
