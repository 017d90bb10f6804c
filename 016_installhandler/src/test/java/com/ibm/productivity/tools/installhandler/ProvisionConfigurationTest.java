/*
 * Checks which copy of a configuration file ProvisionConfiguration returns: a per-user copy or the
 * deployed copy. Before each test, user.home and rcp.home are pointed at folders of a JUnit
 * temporary folder, and a deployed fileExtensionsConfig.xml holding "deploy" is written under
 * install/rcp/deploy. A test may also write a user copy whose name carries the str2MD5 value of
 * the install path. Both properties are restored afterwards, so later tests in the same JVM see
 * their real values.
 */
package com.ibm.productivity.tools.installhandler;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProvisionConfigurationTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String oldHome;
	private String oldRcpHome;
	private File rcpHome;

	@Before
	public void setUp() throws Exception {
		oldHome = System.getProperty("user.home");
		// rcp.home is usually unset, so this may be null; tearDown handles that case.
		oldRcpHome = System.getProperty("rcp.home");
		System.setProperty("user.home", dir.newFolder("home").getPath());
		rcpHome = dir.newFolder("install");
		System.setProperty("rcp.home", rcpHome.getPath());
		// The deployed copy holds one word, so the assertions can tell which file was read.
		Files.write(new File(dir.newFolder("install", "rcp", "deploy"), "fileExtensionsConfig.xml").toPath(), "deploy".getBytes());
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", oldHome);
		// System.setProperty throws NullPointerException for a null value, so an unset property is
		// cleared instead.
		if (oldRcpHome == null)
			System.clearProperty("rcp.home");
		else
			System.setProperty("rcp.home", oldRcpHome);
	}

	/**
	 * Reads only the first line, which is enough because each file holds a single word with no
	 * line break.
	 */
	private static String read(InputStream in) throws Exception {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in))) {
			return r.readLine();
		}
	}

	@Test
	public void userCopyKeyedByInstallWinsOverDeployedCopy() throws Exception {
		// The user copy is tied to this install: its name is fileExtensionsConfig_ plus the
		// str2MD5 value of the rcp.home path, and it sits in user.home.
		String name = "fileExtensionsConfig_" + ProvisionConfiguration.str2MD5(rcpHome.getPath()) + ".xml";
		Files.write(new File(System.getProperty("user.home"), name).toPath(), "user".getBytes());

		assertEquals("user", read(new ProvisionConfiguration("/launcher").getConfiguration("fileExtensionsConfig.xml")));
	}

	@Test
	public void deployedCopyIsUsedWithoutUserCopy() throws Exception {
		// With no user copy in user.home, the deployed file is what comes back.
		assertEquals("deploy", read(new ProvisionConfiguration("/launcher").getConfiguration("fileExtensionsConfig.xml")));
	}
}
