/*
 * Checks how LinuxHandler.configPropertiesFile extends launcher properties for a client directory.
 * It appends the directory to library.path.append, sets a new env.set key to it, and appends the
 * jar under jvm/lib/ext to Xbootclasspath.append, with colons as separators, returning true. It
 * returns false and changes nothing when the directory is already on the library path.
 */
package com.ibm.productivity.tools.mailmerge.standalone.installhandler.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class LinuxHandlerTest {

	@Test
	public void addsClientDirectoryAndJarToLauncherProperties() {
		Properties prop = new Properties();
		prop.setProperty("library.path.append", "/opt/app/lib");
		prop.setProperty("Xbootclasspath.append", "/opt/app/boot.jar");

		assertTrue(new LinuxHandler().configPropertiesFile(prop, "/opt/client/"));

		// Worked case: "/opt/app/lib" plus ":" plus "/opt/client/" gives the new value.
		assertEquals("/opt/app/lib:/opt/client/", prop.getProperty("library.path.append"));
		assertEquals("/opt/client/", prop.getProperty("env.set.Notes_ExecDirectory"));
		assertEquals("/opt/app/boot.jar:/opt/client/jvm/lib/ext/Notes.jar", prop.getProperty("Xbootclasspath.append"));
	}

	@Test
	public void leavesPropertiesAloneWhenDirectoryIsAlreadyOnLibraryPath() {
		Properties prop = new Properties();
		prop.setProperty("library.path.append", "/opt/app/lib:/opt/client/");

		assertFalse(new LinuxHandler().configPropertiesFile(prop, "/opt/client/"));
		// A size of 1 shows that no key was added.
		assertEquals(1, prop.size());
	}
}
