/*
 * Checks that SodcInstallHandler.configureCompleted deletes the per-user java.ini and preload.cfg
 * under .sodc in user.home only when configuration succeeded. user.home is redirected to a
 * temporary folder so real files are never touched, and it is restored after each test.
 */
package com.ibm.productivity.tools.installhandler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SodcInstallHandlerTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private String oldHome;
	private File javaIni;
	private File preload;

	@Before
	public void setUp() throws Exception {
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getRoot().getPath());
		javaIni = new File(home.newFolder(".sodc", "user", "config"), "java.ini");
		preload = new File(home.getRoot(), ".sodc/preload.cfg");
		// createNewFile returns false when a file already exists, so this proves both files are
		// fresh; preload.cfg's parent .sodc was made by the newFolder call above.
		assertTrue(javaIni.createNewFile() && preload.createNewFile());
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", oldHome);
	}

	@Test
	public void successfulConfigureRemovesStaleUserFiles() throws Exception {
		// true means success, which removes both files.
		new SodcInstallHandler().configureCompleted(true);

		assertFalse(javaIni.exists());
		assertFalse(preload.exists());
	}

	@Test
	public void failedConfigureKeepsUserFiles() throws Exception {
		// With false, neither file may be touched.
		new SodcInstallHandler().configureCompleted(false);

		assertTrue(javaIni.exists() && preload.exists());
	}
}
