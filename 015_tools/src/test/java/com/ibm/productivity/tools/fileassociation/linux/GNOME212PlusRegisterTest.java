/*
 * Registers and unregisters the shipped file associations through GNOME212PlusRegister for a
 * single, non-shared user. The home folder and launcher bundle live in a temporary folder, and
 * configuration files are read from the classpath. The tests then read the files written under
 * ~/.local/share/applications.
 */
package com.ibm.productivity.tools.fileassociation.linux;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.filetype.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Registers the shipped configuration for a single user whose home (the ~/.local prefix) is a
 * temporary folder.
 */
public class GNOME212PlusRegisterTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is where a per-user registration writes its desktop entry and defaults.list.
     */
    private static File share;
    private static GNOME212PlusRegister register;

    @BeforeClass
    public static void setUp() throws IOException {
        File home = tmp.newFolder("home");
        // Constant.LOCAL_USR is taken from user.home when the register first uses it.
        System.setProperty("user.home", home.getPath());
        share = new File(home, ".local/share/applications");
        final String launcher = tmp.newFolder("launcher").getPath();
        // isShared returning false selects the per-user install, and getConfiguration reads the
        // shipped files from /configuration on the classpath.
        register = new GNOME212PlusRegister(new Configuration() {
            public boolean isShared() {
                return false;
            }

            public String getLauncherBundlePath() {
                return launcher;
            }

            protected InputStream getConfiguration(String name) {
                return Configuration.class.getResourceAsStream("/configuration/" + name);
            }
        });
    }

    @Test
    public void registerWritesDesktopEntryAndDefaults() throws IOException {
        assertTrue(register.register());
        // The desktop entry must list the text MIME type, and defaults.list must map the
        // spreadsheet type to that entry.
        assertTrue(read("office-client-documents.desktop").contains("MimeType=application/vnd.oasis.opendocument.text;"));
        assertTrue(read("defaults.list").contains("application/vnd.oasis.opendocument.spreadsheet=office-client-documents.desktop"));
        assertTrue(register.isAssociating("odp"));
    }

    @Test
    public void unRegisterRemovesDesktopEntryAndDefaults() throws IOException {
        // Registers first so this test does not depend on the other having run, since both share
        // one register and one home.
        register.register();
        assertTrue(register.unRegister());
        assertFalse(new File(share, "office-client-documents.desktop").exists());
        // Reading defaults.list would throw if the file were gone, so unregistering must keep the
        // file but drop every opendocument mapping.
        assertFalse(read("defaults.list").contains("opendocument"));
    }

    private static String read(String name) throws IOException {
        // Decodes with the platform charset; the asserted strings are plain ASCII.
        return new String(Files.readAllBytes(new File(share, name).toPath()));
    }
}
