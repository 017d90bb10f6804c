/*
 * Checks FileDistinct, which rewrites a file in place so each whitespace-normalized line appears
 * once, and DirectoryFileDistinct, which does the same across a directory tree and handles .tmp
 * files left by an interrupted run. lines reads a result as a set and asserts the set is as large
 * as the list of lines, so any duplicate left in the output fails the test.
 */
package com.ibm.avatar.util.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDistinctTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File write(File f, String text) throws Exception {
    // Creating the parent folders lets a test place files in subfolders such as sub/a.txt.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes());
    return f;
  }

  private HashSet<String> lines(File f) throws Exception {
    HashSet<String> set = new HashSet<String>(Files.readAllLines(f.toPath()));
    assertEquals(set.size(), Files.readAllLines(f.toPath()).size());
    return set;
  }

  @Test
  public void fileKeepsEachNormalizedLineOnce() throws Exception {
    // "x  y" and " x y " both normalize to "x y", so the four input lines reduce to the two lines
    // "x y" and "z".
    File f = write(tmp.newFile("a.txt"), "x  y\nz\n x y \nz\n");
    FileDistinct.main(new String[] {f.getPath(), f.getPath() + ".tmp"});
    assertEquals(new HashSet<String>(Arrays.asList("x y", "z")), lines(f));
    // The second argument names the temp file; it must be gone once the run is over.
    assertEquals(false, new File(f.getPath() + ".tmp").exists());
  }

  @Test
  public void directoryRunRestoresLeftoverTempFileFirst() throws Exception {
    File dir = tmp.newFolder("d");
    File a = write(new File(dir, "sub/a.txt"), "1\n1\n2\n");
    // An interrupted earlier run left b.txt only as its temp file.
    File bTmp = write(new File(dir, "b.txt.tmp"), "3\n3\n");
    // b.txt.tmp has no b.txt beside it, so it is expected to become b.txt and then be reduced to a
    // single "3".
    DirectoryFileDistinct.main(new String[] {dir.getPath()});
    assertEquals(new HashSet<String>(Arrays.asList("1", "2")), lines(a));
    assertEquals(new HashSet<String>(Arrays.asList("3")), lines(new File(dir, "b.txt")));
    assertEquals(false, bTmp.exists());
  }

  @Test
  public void directoryRunKeepsSourceBesideItsPartialTempFile() throws Exception {
    File dir = tmp.newFolder("d");
    File a = write(new File(dir, "a.txt"), "1\n2\n3\n");
    // An earlier run stopped while it was still writing a.txt's temp file.
    write(new File(dir, "a.txt.tmp"), "1\n");
    // Because a.txt still exists beside its temp file, the source is kept: all three lines
    // survive, and the partial "1" does not replace them.
    DirectoryFileDistinct.main(new String[] {dir.getPath()});
    assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3")), lines(a));
  }
}
